/*
 * Declares the abstract binding for a region row in the category selection. It keeps the header
 * view handed in by the subclass and the holder passed to setViewModel. inflate builds the
 * concrete binding for item_select_categories_region with the default component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

/**
 * Exposes the region header of item_select_categories_region and its holder.
 */
public abstract class ItemSelectRegionBinding extends ViewDataBinding {
    public final android.widget.LinearLayout regionHeader;

    /**
     * Null until setViewModel runs. It is read once at the start of each subclass bind pass.
     */
    protected app.adapters.RegionAdapter.RegionViewHolder viewModel;

    protected ItemSelectRegionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout regionHeader
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.regionHeader = regionHeader;
    }

    public abstract void setViewModel(app.adapters.RegionAdapter.RegionViewHolder viewModel);

    public static ItemSelectRegionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return (ItemSelectRegionBinding) ViewDataBinding.inflateInternal(inflater,
            R.layout.item_select_categories_region, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
}
