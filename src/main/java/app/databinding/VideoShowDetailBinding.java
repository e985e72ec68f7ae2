package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Exposes the views of fragment_video_show_detail, a video show's page: its list, the collapsed
 * toolbar and the header shown in it, and the page's presenter.
 */
public abstract class VideoShowDetailBinding extends ViewDataBinding {
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final View collapsedToolbar;
    public final app.databinding.ViewShowDetailCollapsedHeaderBinding header;
    public final cz.kinst.jakub.view.SimpleStatefulLayout statefulLayout;
    protected app.viewmodel.VideoViewModel viewModel;

    protected VideoShowDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , View collapsedToolbar
        , app.databinding.ViewShowDetailCollapsedHeaderBinding header
        , cz.kinst.jakub.view.SimpleStatefulLayout statefulLayout
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.collapsedToolbar = collapsedToolbar;
        this.header = header;
        this.statefulLayout = statefulLayout;
    }

    public abstract void setViewModel(app.viewmodel.VideoViewModel viewModel);
}
