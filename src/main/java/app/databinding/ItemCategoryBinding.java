/*
 * Declares the category row's holder slot and inflate. The Impl subclass, whose root view is a
 * check box, does the binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

/**
 * Exposes item_select_category, one selectable category of a region, and its holder.
 */
public abstract class ItemCategoryBinding extends ViewDataBinding {

    /**
     * Set through setViewModel; the check box's click listener reads it at click time.
     */
    protected app.adapters.CategoryListAdapter.CategoryItemViewHolder viewModel;

    protected ItemCategoryBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(app.adapters.CategoryListAdapter.CategoryItemViewHolder viewModel);

    /**
     * Inflates item_select_category with the default binding component and casts the result to
     * this type.
     */
    public static ItemCategoryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return (ItemCategoryBinding) ViewDataBinding.inflateInternal(inflater,
            R.layout.item_select_category, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
}
