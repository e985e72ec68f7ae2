/*
 * Presenter for a single category screen. onCreate reads the category from the arguments and
 * starts loading. Each result is classified as fresh or cached, bound into one CategoryAdapter and
 * reflected in the state view. The class also toggles the category's subscription and article
 * bookmarks through repositories and reports outcomes to CategoryView. Content loads are
 * registered with addDisposable; the subscription and bookmark calls subscribe without it.
 */
package app.viewmodel;

import android.os.Bundle;

import androidx.databinding.ObservableField;

import app.data.ArticleRepository;
import app.data.BookmarkModel;
import app.data.CategoryRepository;

import app.actions.ArticleActions;

import errors.ErrorMapper;

import org.pritetix.activity.UploadContentActivity;
import org.pritetix.database.CacheUtils;
import org.pritetix.misc.LoadResult;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.CategoriesDataWrapper;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.SchedulerProvider;

import logging.Logger;


import com.voanews.voazh.R;

import org.pritetix.utils.AppUtils;

import app.adapters.CategoryAdapter;
import app.adapters.CategoryItemContract;

import app.items.FeedListener;

import app.base.BasePresenter;
import app.base.BaseView;

/**
 * Loads one category's content and stores the screen state in the inherited state field, so
 * onResume can restore progress, empty, content or offline.
 */
public class CategoryListViewModel extends BasePresenter<CategoryListViewModel.CategoryView>
        implements CategoryItemContract.CategoryItemListener, ArticleActions.ArticleListener, FeedListener.FeedItemListener {

    public final ObservableField<CategoryAdapter> items = new ObservableField<>();
    /**
     * No initial value until onCreate sets false. loadCategories unboxes it, so onCreate must run
     * before any load.
     */
    public final ObservableField<Boolean> loading = new ObservableField<>();

    private Category selectedCategory;

    public interface CategoryView extends BaseView {
        void showCategories();

        void showCachedCategories();

        void showBookmarkSaved(Bookmark bookmark);

        void setSubscribed(boolean subscribed, Category category);

        void showArticle(Article article);

        void setResultOk();
    }


    public Category getCategory() {
        return selectedCategory;
    }

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);

        loading.set(false);

        // The category comes from the arguments. Without it nothing loads and selectedCategory
        // stays null.
        if (arguments == null || !arguments.containsKey("ARG_CATEGORY")) return;
        // Read only after containsKey, so a bundle without the key leaves selectedCategory null.
        selectedCategory = arguments.getParcelable("ARG_CATEGORY");
        loadCategories();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays the last recorded state string so the view shows the same screen after
        // returning.
        getStateView().setState(state);
    }

    @Override
    public void onTitleClick(String title) {

    }

    public void openUpload() {
        getActivity().startActivity(UploadContentActivity.createIntent(getContext()));
    }

    @Override
    public void setNavigationEnabled(boolean enabled) {

    }

    @Override
    public void onCategoryOpened(Category category, boolean topStoriesOnly) {

    }

    @Override
    public void onCategoryClick(Category category) {

    }

    public void onRefresh() {
        // Setting loading first makes loadCategories skip the full progress screen, so the current
        // content stays visible during the refresh.
        loading.set(true);
        loadCategories();
    }

    public void loadCategories() {
        // Only a load not started by onRefresh shows the progress screen. For example, the first
        // load from onCreate sees false and shows it.
        if (!loading.get()) {
            getStateView().showProgress();
            state = "progress";
        }

        // Each emission is turned into a LoadResultValue by CacheUtils::toLoadResult before
        // reaching onCategoriesResult.
        addDisposable(ArticleRepository.getCategoryContent(selectedCategory)
                .compose(SchedulerProvider.applySchedulers())
                .flatMap(CacheUtils::toLoadResult)
                .subscribe(this::onCategoriesResult, this::onLoadError));
    }

    public void onCategoriesResult(LoadResult.LoadResultValue<CategoriesDataWrapper> result) {
        if (result.isFresh()) {
            onCategoriesLoaded(result.getValue());
        } else {
            onCategoriesCached(result.getValue());
        }
    }

    public void onCategoriesLoaded(CategoriesDataWrapper categoriesData) {
        bindCategories(categoriesData);

        getView().showCategories();
    }

    public void onCategoriesCached(CategoriesDataWrapper categoriesData) {
        bindCategories(categoriesData);

        getView().showCachedCategories();
    }

    public void onLoadError(Throwable throwable) {
        showErrorState(throwable);
    }

    private void bindCategories(CategoriesDataWrapper categoriesData) {
        // The adapter is built on the first result and reused afterwards through setData, so the
        // view keeps one adapter. The last argument is twice item_article_min_width in pixels; for
        // example, 150 px gives 300.
        if (items.get() == null) {
            items.set(new CategoryAdapter(categoriesData, this, this, this, false, AppUtils.getDimensionPx(R.dimen.item_article_min_width) * 2));
        } else {
            items.get().setData(categoriesData);
        }

        // Emptiness is checked after binding, so an empty result still replaces the adapter's old
        // data.
        if (categoriesData.isEmpty()) {
            getStateView().showEmpty();
            state = "empty";
        } else {
            getStateView().showContent();
            state = "content";
        }

        // Cleared after both fresh and cached results, so a refresh ends when any result arrives.
        loading.set(false);
    }

    private void showErrorState(Throwable throwable) {
        Logger.error(ErrorMapper.map(throwable));

        getStateView().showOffline();
        // Every load error shows the offline state and records it for onResume.
        state = "offline";

        loading.set(false);
    }

    @Override
    public void onArticleClicked(Article article) {
        getView().showArticle(article);
    }

    @Override
    public void onRefreshRequested() {

    }

    @Override
    public void onSearchRequested() {
    }

    /**
     * An unavailable category is saved. An available one is removed by removeSelectedCategory (a
     * delete), and its result is reported as unsubscribed whatever its value.
     */
    public void onToggleSubscription() {
        // Availability decides the direction of the toggle. Neither call is registered with
        // addDisposable, so it completes even after the presenter goes away.
        if (!CategoryRepository.isCategoryAvailable(selectedCategory)) {
            CategoryRepository.saveSelectedCategory(selectedCategory)
                    .compose(SchedulerProvider.applySchedulers())
                    .subscribe(this::onSubscribeSuccess, CategoryListViewModel::logSubscribeError);
        } else {
            CategoryRepository.removeSelectedCategory(selectedCategory)
                    .compose(SchedulerProvider.applySchedulers())
                    .subscribe(this::onUnsubscribeSuccess, CategoryListViewModel::logUnsubscribeError);
        }
    }

    @Override
    public void onArticleShare(Article article) {
        getView().showArticle(article);
    }

    @Override
    public void onArticleBookmark(Article article) {
        // Called before either branch, and whether or not the save or removal then succeeds.
        getView().setResultOk();
        if (!BookmarkModel.isArticleBookmarked(article)) {
            // Save bookmark
            BookmarkModel.saveArticle(article)
                    .compose(SchedulerProvider.applySchedulers())
                    .subscribe(this::onBookmarkSaved, CategoryListViewModel::logSaveBookmarkError);

            // Tracked when the save starts, not when it completes.
            AnalyticsHelper.trackArticleBookmark(article);
        } else {
            // Remove bookmark
            BookmarkModel.removeArticle(article)
                    .compose(SchedulerProvider.applySchedulers())
                    .subscribe(CategoryListViewModel::onBookmarkRemoved, CategoryListViewModel::logRemoveBookmarkError);
        }
    }

    private void onSubscribeSuccess(Boolean success) throws Throwable {
        // The Boolean is ignored; any completed save reports the category as subscribed.
        getView().setSubscribed(true, selectedCategory);
    }

    private void onUnsubscribeSuccess(Boolean success) throws Throwable {
        getView().setSubscribed(false, selectedCategory);
    }


    /**
     * The removal result is not acted on; only errors are logged.
     */
    private static void onBookmarkRemoved(Boolean result) throws Throwable {
    }

    private void onBookmarkSaved(Bookmark bookmark) throws Throwable {
        // The view receives the saved bookmark as returned by BookmarkModel.
        getView().showBookmarkSaved(bookmark);
    }

    private static void logSaveBookmarkError(Throwable throwable) throws Throwable {
        Logger.error(ErrorMapper.map(throwable));
    }

    private static void logRemoveBookmarkError(Throwable throwable) throws Throwable {
        Logger.error(ErrorMapper.map(throwable));
    }

    private static void logUnsubscribeError(Throwable throwable) throws Throwable {
        Logger.error(ErrorMapper.map(throwable));
    }

    private static void logSubscribeError(Throwable throwable) throws Throwable {
        Logger.error(ErrorMapper.map(throwable));
    }

    @Override
    public void onMediaClicked(Media media) {

    }


}
