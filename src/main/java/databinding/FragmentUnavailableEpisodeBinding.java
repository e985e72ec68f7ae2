package databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Exposes the views of fragment_unavailable_episode and its presenter to code. Arguments are
 * positional, so their order must match the caller's.
 */
public abstract class FragmentUnavailableEpisodeBinding extends ViewDataBinding {
    public final android.widget.TextView floatingHeader;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    protected app.viewmodel.MediaDetailPresenter viewModel;

    protected FragmentUnavailableEpisodeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView floatingHeader
        , androidx.recyclerview.widget.RecyclerView recyclerView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.floatingHeader = floatingHeader;
        this.recyclerView = recyclerView;
    }

    public abstract void setViewModel(app.viewmodel.MediaDetailPresenter viewModel);
}
