/*
 * Abstract presenter for category screens. A subclass starts the load in loadData and draws
 * non-empty data in renderCategories. Results enter through onCategoriesResult, which splits fresh
 * from cached data. Both paths pass through applyCategories, which updates the state view, records
 * the inherited state string and clears loading before telling the view. onResume replays that
 * state string. The class also routes feed clicks to the view or host activity and keeps the
 * adapter in step with bookmark saves and removals.
 */
package app.viewmodel;

import android.widget.Toast;

import androidx.databinding.ObservableField;

import app.actions.ArticleActions;

import com.voanews.voazh.R;

import listeners.ContinueWatchingListener;

import playback.MediaPlayerBroadcastReceiver;
import playback.MiniPlayerListener;

import app.data.BookmarkModel;

import org.pritetix.RfeApplication;
import org.pritetix.misc.LoadResult;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.CategoriesDataWrapper;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.MediaShare;
import org.pritetix.utils.SchedulerProvider;

import logging.Logger;

import errors.ErrorMapper;

import org.pritetix.base.BaseActivity;

import app.adapters.BaseFeedAdapter;

import app.items.FeedListener;

import app.base.BasePresenter;
import app.base.BaseView;

public abstract class CategoryListFragment extends BasePresenter<CategoryListFragment.CategoriesView>
        implements ArticleActions.ArticleListener, ContinueWatchingListener, FeedListener.FeedItemListener, MiniPlayerListener {


    /**
     * Last toast shown; showToast cancels it before making a new one, so fast repeated toggles do
     * not queue messages.
     */
    private Toast toast;
    /**
     * Created once with the presenter, registered on the event bus at every resume (once at a
     * time) and unregistered when the presenter is destroyed.
     */
    private MediaPlayerBroadcastReceiver receiver = new MediaPlayerBroadcastReceiver(this);

    /**
     * Starts false; refresh sets it true, and applyCategories or applyError sets it back to false.
     */
    public final ObservableField<Boolean> loading = new ObservableField<>(false);
    public final ObservableField<BaseFeedAdapter> categoryAdapter = new ObservableField<>();


    /**
     * Subclasses start the category load here; onCategoriesResult and onLoadError handle its
     * outcome.
     */
    abstract void loadData();

    @Override
    public void onResume() {
        super.onResume();
        // Restores the last recorded screen state (progress, empty, content or offline) when the
        // screen returns.
        getStateView().setState(state);
        RfeApplication.getInstance().getPlayerBroadcastManager().unregister(receiver);
        RfeApplication.getInstance().getPlayerBroadcastManager().register(receiver);
    }

    @Override
    public void onDestroy() {
        RfeApplication.getInstance().getPlayerBroadcastManager().unregister(receiver);
        super.onDestroy();
    }

    @Override
    public void onArticleClicked(Article item) {
    }

    @Override
    public void onCategoryOpened(Category category, boolean topStoriesOnly) {
        getView().openCategory(category);
    }

    @Override
    public void onCategoryClick(Category category) {

    }

    @Override
    public void onTitleClick(String title) {
        // Titles are compared with localized strings, so matching follows the current language. An
        // unmatched title does nothing, and a null title would throw on equals.
        if (title.equals(getContext().getResources().getString(R.string.bookmarked))) {
            getView().showBookmarks();
        } else if (title.equals(getContext().getResources().getString(R.string.continue_watching)) || title.equals(getContext().getResources().getString(R.string.continue_listening))) {
            getView().showContinueWatching();
        } else if (title.equals(getContext().getResources().getString(R.string.media_category_my_shows))) {
            // Both media category titles pass the title itself to showMediaCategory.
            getView().showMediaCategory(title);
        } else if (title.equals(getContext().getResources().getString(R.string.media_category_all_shows))) {
            getView().showMediaCategory(title);
        }
    }

    @Override
    public void setNavigationEnabled(boolean enabled) {
    }

    public void onCategoryChanged(Category category, boolean checked) {
    }

    @Override
    public void onCategoryVisibilityChanged(Category category, boolean enabled) {
        int message;

        if (enabled) {
            message = R.string.action_show_news_checked;
            // The adapter may still be unset before the first load. Then only the toast appears
            // and the category's visibility in the list is not changed.
            if (categoryAdapter.get() != null) {
                categoryAdapter.get().showCategory(category);
            }
        } else {
            message = R.string.action_show_news_unchecked;
            if (categoryAdapter.get() != null) {
                categoryAdapter.get().hideCategory(category);
            }
        }

        showToast(message);
    }

    @Override
    public void onMediaShare(Media media) {
        MediaShare.share(getActivity(), media);
    }

    @Override
    public void downloadBookmark(Bookmark item) {
        // Only a BaseActivity host handles the download; any other host ignores it.
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).downloadBookmark(item);
    }

    @Override
    public void onMediaClicked(Media media) {
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).openMedia(media);
    }

    @Override
    public void onMediaBookmarkToggle(Media media) {
        // The current bookmark state chooses save or remove. Each subscription is registered
        // through addDisposable, tying it to the presenter.
        if (!BookmarkModel.isMediaBookmarked(media)) {
            // Save bookmark
            addDisposable(BookmarkModel.saveMedia(media)
                    .compose(SchedulerProvider.applySchedulers())
                    .subscribe(this::onBookmarkAdded, CategoryListFragment::logAddError));
            // Analytics is tracked when the save starts, not when it completes.
            AnalyticsHelper.trackMediaBookmarked(media);
        } else {
            // Remove bookmark
            addDisposable(BookmarkModel.removeMedia(media)
                    .compose(SchedulerProvider.applySchedulers())
                    .subscribe(result -> onMediaBookmarkRemoved(media, result), CategoryListFragment::logRemoveError));
        }
    }

    public void onPlayStarted() { }

    public void onProgressChanged(int position, int duration, int progress) { }

    public void onPlayResumed() { }

    public void onPlayPaused() { }

    public void onPlayStopped() { }

    public void onPlayerReady() { }

    public void onPlayerClosed() { }

    @Override
    public void onSpeedChanged(float speed) { }

    /**
     * A completed save adds the bookmark to the adapter.
     */
    private void onBookmarkAdded(Bookmark bookmark) throws Throwable {
        notifyBookmarkAdded(bookmark);
    }

    /**
     * A completed removal takes a bookmark built from the media out of the adapter; the Boolean
     * is ignored.
     */
    private void onMediaBookmarkRemoved(Media media, Boolean removed) throws Throwable {
        notifyBookmarkRemoved(Bookmark.newBookmark(media));
    }

    private static void logAddError(Throwable throwable) throws Throwable {
        Logger.error(ErrorMapper.map(throwable));
    }

    private static void logRemoveError(Throwable throwable) throws Throwable {
        Logger.error(ErrorMapper.map(throwable));
    }

    private void notifyBookmarkRemoved(Bookmark bookmark) {
        if (categoryAdapter.get() != null) {
            categoryAdapter.get().removeBookmark(bookmark);
        }
    }

    private void notifyBookmarkAdded(Bookmark bookmark) {
        if (categoryAdapter.get() != null) {
            categoryAdapter.get().addBookmark(bookmark);
        }
    }

    public void onCategoriesResult(LoadResult.LoadResultValue<CategoriesDataWrapper> result) {
        // Fresh and cached data are bound the same way and differ only in which view method
        // follows.
        if (result.isFresh()) {
            onCategoriesLoaded(result.getValue());
        } else {
            onCategoriesCached(result.getValue());
        }
    }

    public void onCategoriesCached(CategoriesDataWrapper result) {
        applyCategories(result);

        getView().showCachedCategories();
    }

    public void onLoadError(Throwable throwable) {

        applyError(throwable);
    }

    public void onCategoriesLoaded(CategoriesDataWrapper result) {
        applyCategories(result);

        getView().showCategories();
    }

    private void applyCategories(CategoriesDataWrapper result) {
        // The empty check comes first, so renderCategories only ever receives non-empty data.
        if (result.isEmpty()) {
            getStateView().showEmpty();
            state = "empty";
        } else {
            renderCategories(result);
            getStateView().showContent();
            state = "content";
        }

        // Cleared on both branches, so a finished load always ends the loading state.
        loading.set(false);
    }

    private void applyError(Throwable throwable) {
        Logger.error(ErrorMapper.map(throwable));

        // Every load error shows the offline state, whatever the error type.
        getStateView().showOffline();
        state = "offline";

        loading.set(false);
    }

    abstract void renderCategories(CategoriesDataWrapper result);

    @Override
    public void onRefreshRequested() {
        refresh();
    }

    public void refresh() {
        loading.set(true);

        if (!loading.get()) {
            getStateView().showProgress();
            state = "progress";
        }
        // loading stays true until applyCategories or applyError resets it.
        loadData();
    }

    @Override
    public void onBindView(CategoriesView view) {
        super.onBindView(view);
    }

    public void showToast(int message) {
        if (toast != null) {
            toast.cancel();
        }
        // The previous toast is cancelled even when there is no context, and no new toast is made
        // then.
        if (getContext() == null) return;
        toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Callbacks the presenter drives after clicks and loads.
     */
    public interface CategoriesView extends BaseView {

        void openCategory(Category category);
        void showBookmarks();
        void showContinueWatching();
        void showMediaCategory(String mediaCategory);
        void showCategories();
        void showCachedCategories();
    }
}
