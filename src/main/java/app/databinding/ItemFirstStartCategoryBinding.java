/*
 * Declares the abstract binding for a category selection row. It stores the holder passed to
 * setViewModel for the subclass to bind. inflate creates the concrete binding for
 * item_first_start_category through the default component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

/**
 * Exposes item_first_start_category, one category of the category selection, and its holder.
 */
public abstract class ItemFirstStartCategoryBinding extends ViewDataBinding {

    protected app.adapters.CategorySelectionAdapter.SelectableCategoryViewHolder viewModel;

    /**
     * No views are passed up, because the subclass keeps its check box itself.
     */
    protected ItemFirstStartCategoryBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(app.adapters.CategorySelectionAdapter.SelectableCategoryViewHolder viewModel);

    public static ItemFirstStartCategoryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return (ItemFirstStartCategoryBinding) ViewDataBinding.inflateInternal(inflater,
            R.layout.item_first_start_category, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
}
