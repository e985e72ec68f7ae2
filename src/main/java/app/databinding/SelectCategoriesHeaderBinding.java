package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

/**
 * Base for the section header binding. The implementation stores the holder in viewModel and binds
 * its title.
 */
public abstract class SelectCategoriesHeaderBinding extends ViewDataBinding {
    protected app.adapters.RegionAdapter.SectionHeaderViewHolder viewModel;

    protected SelectCategoriesHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }



    public abstract void setViewModel(app.adapters.RegionAdapter.SectionHeaderViewHolder element);



    public static SelectCategoriesHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of type
     * DataBindingComponent.
     *
     * @param attachToRoot whether the root should be attached to the layout.
     * @param bindingComponent  The DataBindingComponent to use.
     */
    @Deprecated
    public static SelectCategoriesHeaderBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot,
            Object bindingComponent) {
        // The cast throws ClassCastException if this layout yields a binding of another type.
        return (SelectCategoriesHeaderBinding)ViewDataBinding.inflateInternal(inflater,
            R.layout.item_select_categories_section_header, root, attachToRoot, bindingComponent);
    }

}
