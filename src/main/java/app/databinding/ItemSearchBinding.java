/*
 * Declares the abstract binding for a search result row. The subclass constructor hands in the
 * category, title and bookmark views, and setViewModel records the row's holder for the subclass
 * to bind. inflate builds the concrete binding for item_search with the default component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

/**
 * Exposes the views of item_search and the search result row (its view model) they show.
 */
public abstract class ItemSearchBinding extends ViewDataBinding {
    public final android.widget.TextView categoryView;
    public final android.widget.TextView titleView;
    public final android.widget.ImageButton bookmarkButton;

    /**
     * Null until setViewModel runs. The subclass reads it once at the start of each bind pass.
     */
    protected app.adapters.ArticleAdapter.ArticleViewHolder viewModel;

    protected ItemSearchBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView categoryView
        , android.widget.TextView titleView
        , android.widget.ImageButton bookmarkButton
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.categoryView = categoryView;
        this.titleView = titleView;
        this.bookmarkButton = bookmarkButton;
    }

    public abstract void setViewModel(app.adapters.ArticleAdapter.ArticleViewHolder viewModel);

    public static ItemSearchBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return (ItemSearchBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_search,
            root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
}
