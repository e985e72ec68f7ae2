/*
 * Screen for My News grouped by category. The presenter hands over a SectionedArticleAdapter, and
 * this fragment sets it on a staggered grid together with a sticky-header decoration. Its
 * callbacks stop the refresh spinner and show or hide the offline bar, or open an article, a
 * category feed or a bookmark save. Pull to refresh and the offline retry button go to different
 * presenter calls.
 */
package app.screen;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.voanews.voazh.R;

import app.adapters.SectionedArticleAdapter;
import app.base.FragmentConfig;
import app.databinding.CategoryArticlesBinding;
import app.decoration.StickyHeaderSupport;
import app.fragment.BaseFragment;
import app.viewmodel.CategoryArticlesPresenter;

import contracts.IHomeActivity;

import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.utils.AppUtils;

/**
 * My News by category (CategoryArticlesPresenter): each chosen category under its own sticky
 * header, its articles in a staggered grid. A header opens its category's feed.
 */
public class CategoryArticlesFragment
        extends BaseFragment<CategoryArticlesBinding, CategoryArticlesPresenter, CategoryArticlesPresenter.CategoryArticlesView>
        implements CategoryArticlesPresenter.CategoryArticlesView, SwipeRefreshLayout.OnRefreshListener {

    @Override
    public FragmentConfig createLayoutConfig() {
        return new FragmentConfig(R.layout.fragment_category_articles, getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBinding().swipeRefreshLayout.setOnRefreshListener(this);
        getBinding().swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorAccent));
        // The column count comes from a minimum item width, so wider screens get more columns.
        getBinding().recyclerView.setLayoutManager(new StaggeredGridLayoutManager(
                AppUtils.getSpanCount(R.dimen.item_my_new_min_width), StaggeredGridLayoutManager.VERTICAL));
        // Retry calls loadArticles directly, while pull to refresh goes through onRefresh.
        view.findViewById(R.id.offline_layout_retry_button).setOnClickListener(v -> getViewModel().loadArticles());
        // With nothing chosen, the empty state's button leads to the home tab, as on My News.
        view.findViewById(R.id.my_news_empty_layout_button).setOnClickListener(v -> ((IHomeActivity) getHostActivity()).navigateHome());
    }

    @Override
    public void onRefresh() {
        getViewModel().onRefresh();
    }

    @Override
    public void setAdapter(SectionedArticleAdapter adapter) {
        // Comparing by identity means that setting the same adapter again adds no second
        // sticky-header decoration.
        if (getBinding().recyclerView.getAdapter() != adapter) {
            getBinding().recyclerView.setAdapter(adapter);
            getBinding().recyclerView.addItemDecoration(new StickyHeaderSupport(getBinding().recyclerView, adapter));
        }
    }

    @Override
    public void showCachedContent() {
        // Both this method and hideRefresh stop the spinner; they differ only in whether the
        // offline bar is shown or hidden.
        getBinding().swipeRefreshLayout.setRefreshing(false);
        getHostActivity().showOfflineBar();
    }

    @Override
    public void hideRefresh() {
        getBinding().swipeRefreshLayout.setRefreshing(false);
        getHostActivity().hideOfflineBar();
    }

    @Override
    public void openArticle(Article article) {
        getHostActivity().openArticle(article);
    }

    @Override
    public void openCategory(Category category) {
        // The category feed opens in its own activity with a toolbar and the translucent-status
        // theme.
        startActivity(SimpleFragmentActivity.builder(getHostActivity(), CategoryFeedFragment.class)
                .setArguments(CategoryFeedFragment.createArguments(category))
                .withToolbar(true)
                .theme(R.style.TranslucentStatusTheme)
                .build());
    }

    @Override
    public void showBookmarkAdded(Bookmark bookmark) {
        // The call is skipped while no host activity is attached.
        if (getHostActivity() != null) {
            getHostActivity().downloadBookmarkIfAllowed(bookmark);
        }
    }

    @Override
    public ToolbarConfig.Screens getToolbarConfig() {
        // Returns no toolbar preset for this screen.
        return null;
    }

    @Override
    public void initToolbar() {
        getBinding().recyclerView.smoothScrollToPosition(0);
    }
}
