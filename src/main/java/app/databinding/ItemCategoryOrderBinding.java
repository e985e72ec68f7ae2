/*
 * Declares the My News order row's drag handle and holder slot. The Impl subclass binds them, and
 * inflate builds a row from item_order_category.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

/**
 * Exposes the drag handle of item_order_category, one category of the My News order, and its
 * holder.
 */
public abstract class ItemCategoryOrderBinding extends ViewDataBinding {
    /**
     * The only view exposed here; the binding wires no listener to it.
     */
    public final android.widget.ImageView dragHandle;

    /**
     * Holds the holder last passed to setViewModel; the remove button reads it when clicked.
     */
    protected app.adapters.CategoryOrderAdapter.CategoryOrderViewHolder viewModel;

    protected ItemCategoryOrderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView dragHandle
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dragHandle = dragHandle;
    }

    public abstract void setViewModel(app.adapters.CategoryOrderAdapter.CategoryOrderViewHolder viewModel);

    /**
     * Uses the default binding component; the cast relies on that layout producing this binding.
     */
    public static ItemCategoryOrderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return (ItemCategoryOrderBinding) ViewDataBinding.inflateInternal(inflater,
            R.layout.item_order_category, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
}
