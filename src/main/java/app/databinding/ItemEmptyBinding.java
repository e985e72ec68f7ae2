package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The blank row that ends a bound list (item_empty); it shows nothing.
 */
public abstract class ItemEmptyBinding extends ViewDataBinding {

    protected ItemEmptyBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
