/*
 * Holds the two views of the live feed screen and the presenter variable, and declares the setter
 * through which the presenter is supplied; the binding work itself is done by the subclass.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Exposes the list and pull-to-refresh of fragment_live_feed and its presenter to code.
 */
public abstract class LiveFeedBinding extends ViewDataBinding {
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Null until setViewModel runs; the subclass reads it on each binding pass.
     */
    protected app.viewmodel.LiveFeedPresenter viewModel;

    protected LiveFeedBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public abstract void setViewModel(app.viewmodel.LiveFeedPresenter viewModel);
}
