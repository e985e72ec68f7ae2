/*
 * Abstract base for a category row binding, with an icon view, a title view and the row's
 * CategoryViewModel. A subclass supplies the two views through the constructor and must implement
 * setViewModel to take the row model.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Exposes the views of a category row (CategoryItemBinding) and its view model.
 */
public abstract class CategoryItemBaseBinding extends ViewDataBinding {
    public final android.widget.ImageView iconView;
    public final android.widget.TextView titleView;

    protected app.adapters.MediaPlayerItems.CategoryViewModel viewModel;

    protected CategoryItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView iconView
        , android.widget.TextView titleView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.titleView = titleView;
    }

    public abstract void setViewModel(app.adapters.MediaPlayerItems.CategoryViewModel viewModel);
}
