package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Exposes the list of a live row of several streams (item_live_feed_pager) and its view model.
 */
public abstract class RecyclerFeedBaseBinding extends ViewDataBinding {
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    protected app.livefeed.LiveFeedViewModel viewModel;

    protected RecyclerFeedBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView recyclerView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }

    public abstract void setViewModel(app.livefeed.LiveFeedViewModel viewModel);
}
