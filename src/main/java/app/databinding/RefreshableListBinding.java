/*
 * Holds a refreshable list screen's RecyclerView, SwipeRefreshLayout and stateful layout in final
 * fields, set once in the constructor after ViewDataBinding is given the component, root and local
 * field count.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Exposes the list, refresh layout and stateful layout. The VideoCategoryListPresenter stored in
 * viewModel is kept for the implementation.
 */
public abstract class RefreshableListBinding extends ViewDataBinding {
    public final androidx.recyclerview.widget.RecyclerView listView;
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;
    public final cz.kinst.jakub.view.SimpleStatefulLayout statefulLayout;
    protected app.viewmodel.VideoCategoryListPresenter viewModel;

    /**
     * The views must be given in exactly this order.
     */
    protected RefreshableListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView listView
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout
        , cz.kinst.jakub.view.SimpleStatefulLayout statefulLayout
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listView = listView;
        this.refreshLayout = refreshLayout;
        this.statefulLayout = statefulLayout;
    }



}
