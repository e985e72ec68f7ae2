/*
 * Declares the card's one exposed view and its holder slot. The Impl subclass fills them and does
 * the binding, and inflate builds a card from item_article_grid.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

/**
 * Exposes the views of item_article_grid. The viewModel field keeps the bound ArticleGridHolder.
 */
public abstract class ItemArticleGridBinding extends ViewDataBinding {
    public final android.widget.FrameLayout articleContainer;
    /**
     * Holds the holder last passed to setViewModel. When it is null, the card clears its texts and
     * removes its listeners.
     */
    protected app.adapters.ArticleGridAdapter.ArticleGridHolder viewModel;

    protected ItemArticleGridBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.FrameLayout articleContainer
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.articleContainer = articleContainer;
    }

    public abstract void setViewModel(app.adapters.ArticleGridAdapter.ArticleGridHolder viewModel);

    /**
     * The cast assumes that inflateInternal, called with the default binding component, returns
     * the binding made for item_article_grid.
     */
    public static ItemArticleGridBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return (ItemArticleGridBinding) ViewDataBinding.inflateInternal(inflater,
            R.layout.item_article_grid, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
}
