/*
 * Abstract binding for the feed-settings layout. It holds the category RecyclerView, which the
 * subclass constructor passes in, and the presenter field that setViewModel in
 * FragmentFeedSettingsBindingImpl stores and binds.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Exposes the category list of fragment_feed_settings and its presenter.
 */
public abstract class FragmentFeedSettingsBinding extends ViewDataBinding {
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    protected app.viewmodel.CategorySelectionPresenter viewModel;

    protected FragmentFeedSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView recyclerView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }

    public abstract void setViewModel(app.viewmodel.CategorySelectionPresenter viewModel);
}
