/*
 * Holds typed references to a refreshable list's container, overlay, RecyclerView and
 * SwipeRefreshLayout, with an AudioArchiveViewModel slot. The constructor forwards component, root
 * and local field count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ListRefreshBinding extends ViewDataBinding {
    public final android.widget.LinearLayout listContainer;
    public final View overlayView;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;
    /**
     * Protected, with no setter declared in this class.
     */
    protected app.viewmodel.AudioArchiveViewModel viewModel;

    /**
     * Two LinearLayouts come first, so swapping the container and listContainer arguments would
     * compile but wire the wrong view.
     */
    protected ListRefreshBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout container
        , android.widget.LinearLayout listContainer
        , View overlayView
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh
        , cz.kinst.jakub.view.SimpleStatefulLayout statefulLayout
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listContainer = listContainer;
        this.overlayView = overlayView;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
    }



}
