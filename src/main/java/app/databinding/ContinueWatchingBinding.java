/*
 * Abstract base for the continue-watching screen that holds its list, its refresh layout and the
 * presenter. It declares no setter, so ContinueWatchingBindingImpl stores the presenter straight
 * from setVariable.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The continue-watching list (fragment_continue_watching_list) and its pull-to-refresh.
 */
public abstract class ContinueWatchingBinding extends ViewDataBinding {
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;

    /**
     * Written only by the implementation's setVariable.
     */
    protected app.viewmodel.ContinueWatchingViewModel viewModel;

    protected ContinueWatchingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
    }
}
