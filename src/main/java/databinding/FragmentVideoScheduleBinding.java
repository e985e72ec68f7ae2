/*
 * Base binding for the video-schedule layout: holds its app bar, list and pull-to-refresh views
 * and the VideoListViewModel the implementing class reads from; setting the model is left to that
 * class.
 */
package databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Exposes the views of fragment_video_schedule and its presenter to code. Arguments are
 * positional, so their order must match the caller's.
 */
public abstract class FragmentVideoScheduleBinding extends ViewDataBinding {
    public final android.view.View appBar;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;

    protected app.viewmodel.VideoListViewModel viewModel;

    protected FragmentVideoScheduleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View appBar
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * The implementation stores the model, marks it dirty and requests a rebind, so the views
     * change on the next binding pass rather than at once.
     */
    public abstract void setViewModel(app.viewmodel.VideoListViewModel viewModel);
}
