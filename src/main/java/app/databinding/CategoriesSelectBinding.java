/*
 * Abstract base that holds the app bar, the list and the presenter for the category selection
 * screen; CategoriesSelectBindingImpl supplies the views through this constructor and implements
 * setViewModel, which stores the presenter in viewModel.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Exposes the list and the app bar of fragment_categories_select and its presenter.
 */
public abstract class CategoriesSelectBinding extends ViewDataBinding {
    public final com.google.android.material.appbar.AppBarLayout appBarLayout;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    /**
     * Null until setViewModel runs; the implementation reads it on each rebind.
     */
    protected app.viewmodel.SelectCategoriesPresenter viewModel;

    protected CategoriesSelectBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.appbar.AppBarLayout appBarLayout
        , androidx.recyclerview.widget.RecyclerView recyclerView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBarLayout = appBarLayout;
        this.recyclerView = recyclerView;
    }

    public abstract void setViewModel(app.viewmodel.SelectCategoriesPresenter viewModel);
}
