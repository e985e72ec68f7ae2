/*
 * Loads categories paired with their articles and shows them as sections of one adapter. It
 * reports progress, content, empty or offline to the state view and records each in the inherited
 * state string. Loads start on creation, on pull-to-refresh, or in onResume when the category
 * selection and the shown state disagree. Cached and fresh results both pass through showArticles.
 * The loading flag marks a user refresh so the progress screen is skipped, and every outcome
 * clears it.
 */
package app.viewmodel;

import android.os.Bundle;

import androidx.databinding.ObservableField;

import com.voanews.voazh.R;

import errors.ErrorMapper;

import app.data.ArticleRepository;
import app.data.BookmarkModel;

import java.util.List;

import androidx.core.util.Pair;

import org.pritetix.database.CacheUtils;
import org.pritetix.misc.LoadResult;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.SchedulerProvider;

import app.adapters.SectionedArticleAdapter;

import ui.SectionHeaderViewHolder;
import ui.CategoryListener;

import logging.Logger;

import app.data.CategoryRepository;

import app.base.BasePresenter;
import app.base.BaseView;

public class CategoryArticlesPresenter extends BasePresenter<CategoryArticlesPresenter.CategoryArticlesView>
    implements CategoryListener, SectionHeaderViewHolder.SectionHeaderCallback {

    public final ObservableField<SectionedArticleAdapter> adapter = new ObservableField<>();

    public final ObservableField<Boolean> loading = new ObservableField<>();
    public final ObservableField<Boolean> tabletLayout = new ObservableField<>(AppUtils.isTablet());

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        loading.set(false);
        loadArticles();
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isSelectedCategoriesNotEmpty = CategoryRepository.getCategoriesSync().size() != 0;
        // The state view is given the saved state before the check below reads it back.
        getStateView().setState(state);
        // A reload runs in two cases: content is shown but no categories are selected any more, or
        // the empty screen is shown but categories now exist. For example, state "empty" with two
        // selected categories triggers loadArticles.
        boolean shouldRefresh = (getStateView().getState().equals("content") && !isSelectedCategoriesNotEmpty)
                                 || (getStateView().getState().equals("empty") && isSelectedCategoriesNotEmpty);
        if (shouldRefresh) {
            loadArticles();
        }
    }

    public void loadArticles() {
        // While loading is true, as set by onRefresh, the progress screen and the "progress" state
        // are skipped, so the shown content stays in place during a refresh.
        if (!loading.get()) {
            getStateView().showProgress();
            state = "progress";
        }
        // The subscriber takes LoadResultValue items, which onArticlesLoaded splits into fresh and
        // cached; any error ends in showOffline.
        addDisposable(
            ArticleRepository
                .getCategoriesWithArticles(AppUtils.getHomeArticlesLimit())
                .compose(SchedulerProvider.applySchedulers())
                .flatMap(CacheUtils::toLoadResult)
                .subscribe(this::onArticlesLoaded, this::onLoadError));
    }

    @Override
    public void onBindView(CategoryArticlesView view) {
        super.onBindView(view);
        // Only an adapter kept from an earlier load is reattached. setMaxItems gets twice the
        // item_article_min_width dimension in pixels, so 160 px gives 320.
        if (adapter.get() != null) {
            adapter.get().setMaxItems(AppUtils.getDimensionPx(R.dimen.item_article_min_width)*2);
            getView().setAdapter(adapter.get());
        }
    }

    private void onArticlesLoaded(LoadResult.LoadResultValue<List<Pair<Category, List<Article>>>> result) {
        if (result.isFresh()) {
            onArticlesRefreshed(result.getValue());
        } else {
            onArticlesCached(result.getValue());
        }
    }

    private void onArticlesCached(List<Pair<Category, List<Article>>> data) {
        showArticles(data);
        getView().showCachedContent();
    }

    private void onArticlesRefreshed(List<Pair<Category, List<Article>>> data) {
        showArticles(data);
        getView().hideRefresh();
    }


    private void showArticles(List<Pair<Category, List<Article>>> data) {
        // An empty list shows the empty screen and leaves any existing adapter untouched.
        if (!data.isEmpty()) {
            if (adapter.get() == null) {
                // The first non-empty result builds the adapter, with this presenter as both its
                // category and section-header callback, and 5 passed on tablets, 3 otherwise.
                // Later results only replace its sections.
                adapter.set(new SectionedArticleAdapter(
                    data,
                    this,
                    this,
                    AppUtils.isTablet() ? 5 : 3,
                    AppUtils.getDimensionPx(R.dimen.item_article_min_width)*2));
                getView().setAdapter(adapter.get());
            } else {
                adapter.get().setSections(data);
            }
            getStateView().showContent();
            state = "content";
        } else {
            getStateView().showEmpty();
            state = "empty";
        }

        loading.set(false);
    }

    private void onLoadError(Throwable throwable) {
        showOffline(throwable);
    }

    private void showOffline(Throwable e) {
        Logger.error(ErrorMapper.map(e));
        getStateView().showOffline();
        state = "offline";
        loading.set(false);
    }

    @Override
    public void onCategoryClicked(Category category) {
        // The view receives a new Category built from the clicked one's id, name and service, not
        // the clicked instance.
        getView().openCategory(new Category(category.getId(), category.getName(), category.getService()));
    }

    @Override
    public void openCategory(Category category) {
        onCategoryClicked(category);
    }

    @Override
    public void toggleBookmark(Article item) {
        // Bookmark state is checked synchronously. An unbookmarked article is saved and counted in
        // analytics; a bookmarked one is removed without analytics. Both subscriptions go to
        // SchedulerProvider.track instead of addDisposable.
        if (!BookmarkModel.isArticleBookmarked(item)) {
            SchedulerProvider.track(BookmarkModel.saveArticle(item)
                    .compose(SchedulerProvider.applySchedulers())
                    .subscribe(this::onBookmarkAdded, CategoryArticlesPresenter::logBookmarkError));
            AnalyticsHelper.trackBookmark(item);
        } else {
            SchedulerProvider.track(BookmarkModel.removeArticle(item)
                    .compose(SchedulerProvider.applySchedulers())
                    .subscribe(CategoryArticlesPresenter::onUnbookmarked, CategoryArticlesPresenter::logUnbookmarkError));
        }
    }

    private static void logBookmarkError(Throwable t) throws Throwable {
        Logger.error(ErrorMapper.map(t));
    }

    private static void onUnbookmarked(Boolean b) throws Throwable {

    }

    private void onBookmarkAdded(Bookmark b) throws Throwable {
        // Only a successful save reaches the view; failures are only logged.
        getView().showBookmarkAdded(b);
    }

    private static void logUnbookmarkError(Throwable t) throws Throwable {
        Logger.error(ErrorMapper.map(t));
    }

    @Override
    public void openArticle(Article item) {
        getView().openArticle(item);
    }

    public void onRefresh() {
        // Set before loading so loadArticles skips the progress screen.
        loading.set(true);
        loadArticles();
    }

    public interface CategoryArticlesView extends BaseView {
        void showBookmarkAdded(Bookmark bookmark);
        void openCategory(Category category);
        void openArticle(Article article);
        void setAdapter(SectionedArticleAdapter adapter);
        void showCachedContent();
        void hideRefresh();
    }
}
