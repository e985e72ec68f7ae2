/*
 * Abstract binding for the dated article-list layout. It holds the RecyclerView and
 * SwipeRefreshLayout that the subclass constructor passes in positionally, plus the
 * ArticleListPresenter that setViewModel in FragmentMyNewsDateBindingImpl stores and binds to
 * them.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Exposes the list and the pull-to-refresh layout of fragment_my_news_date and its presenter.
 */
public abstract class FragmentMyNewsDateBinding extends ViewDataBinding {
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;

    protected app.viewmodel.ArticleListPresenter viewModel;

    protected FragmentMyNewsDateBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public abstract void setViewModel(app.viewmodel.ArticleListPresenter viewModel);
}
