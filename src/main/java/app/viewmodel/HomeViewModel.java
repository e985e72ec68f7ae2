/*
 * Drives the home screen: a category list of articles, plus bookmark, navigation and media
 * actions. onCreate calls loadCategories. That method fetches home data and converts it with
 * CacheUtils.toLoadResult into LoadResult callbacks for cached data, fresh data and errors. Cached
 * and fresh results both go through showCategories into one CategoryAdapter kept in
 * articleAdapter. Only a fresh result also prefetches articles. Each state change is recorded in
 * the inherited state string, which onResume puts back.
 */
package app.viewmodel;

import android.app.Activity;
import android.os.Bundle;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import app.actions.ArticleActions;

import com.voanews.voazh.R;

import app.data.BookmarkModel;
import app.data.ArticleRepository;

import java.util.ArrayList;
import java.util.List;

import androidx.core.util.Pair;

import org.pritetix.database.CacheUtils;
import org.pritetix.misc.EmptySubscriber;
import org.pritetix.misc.LoadResult;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.CategoriesDataWrapper;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.SchedulerProvider;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.wear.data.WearDataApiManager;
import org.pritetix.wear.data.WearDataProvider;
import org.pritetix.wear.data.WearDataProviderBase;

import app.adapters.CategoryAdapter;
import app.adapters.CategoryItemContract;

import app.items.FeedListener;

import app.base.BasePresenter;
import app.base.BaseView;

import logging.Logger;
import errors.ErrorMapper;

public class HomeViewModel extends BasePresenter<HomeViewModel.HomeView> implements CategoryItemContract.CategoryItemListener,

		ArticleActions.ArticleListener,

		FeedListener.FeedItemListener

{

	/**
	 * Created on the first non-empty result and reused after that, across reloads and view
	 * rebinds.
	 */
	public final ObservableField<CategoryAdapter> articleAdapter = new ObservableField();

	public final ObservableBoolean isLoading = new ObservableBoolean();

	/**
	 * Adds articles from toAdd that are not video, not photo gallery and not already in the list
	 * (checked with contains), until the list holds three. Returns true only if this call brought
	 * the list to three. Returns false if the list was already full, toAdd is null, or toAdd ran
	 * out. Example: a list of 1 and toAdd [video, A, A, B] adds A, skips the second A, adds B, and
	 * returns true.
	 */
	private boolean addUniqueArticles(List<Article> articles, List<Article> toAdd) {

		if (articles.size() >= 3 || toAdd == null) {

			return false;

		}

		for (final Article article : toAdd) {

			if (!article.isVideo() && !article.isPhotoGallery() && !articles.contains(article)) {

				articles.add(article);

				if (articles.size() >= 3) {

					return true;

				}

			}

		}

		return false;

	}

	private static void logFetchError(Throwable throwable) throws Throwable {

		Logger.error(ErrorMapper.map(throwable));

	}

	private void onBookmarkAdded(Bookmark bookmark) throws Throwable {

		getView().addBookmark(bookmark);

	}

	private static void onBookmarkError(Throwable e) throws Throwable {

		Logger.error(ErrorMapper.map(e));

	}

	/**
	 * A successful removal needs no view update here.
	 */
	private static void onBookmarkRemoved(Boolean deleted) throws Throwable {

	}

	private static void onBookmarkRemoveError(Throwable e) throws Throwable {

		Logger.error(ErrorMapper.map(e));

	}

	private static void onTopStoriesError(Throwable e) throws Throwable {

		Logger.error(ErrorMapper.map(e));

	}

	private static void onPrefetchError(Throwable e) throws Throwable {

		Logger.error(ErrorMapper.map(e));

	}

	@Override

	public void setNavigationEnabled(boolean enabled) {

		getView().showReminderToast(enabled);

	}

	/**
	 * An empty wrapper shows the empty state and leaves the adapter as it is. The item width is
	 * twice the minimum article width; onBindView sets the same value again.
	 */
	private void showCategories(CategoriesDataWrapper categories) {

		if (!categories.isEmpty()) {

			if (articleAdapter.get() == null) {

				int articleWidth = AppUtils.getDimensionPx(R.dimen.item_article_min_width) * 2;

				articleAdapter.set(new CategoryAdapter(categories, this, this, this, true, articleWidth));

				getView().setAdapter(articleAdapter.get());

			} else {

				articleAdapter.get().setData(categories);

			}

			getStateView().showContent();

			state = "content";

		} else {

			getStateView().showEmpty();

			state = "empty";

		}

		isLoading.set(false);

	}

	@Override

	public void onTitleClick(String cleanTitle) {

	}

	/**
	 * If the adapter already has items, content stays on screen. A failed refresh after a cached
	 * or earlier load therefore keeps the list instead of switching to offline.
	 */
	private void showOfflineError(Throwable t) {

		Logger.error(t);

		if (articleAdapter.get() != null && articleAdapter.get().getItemCount() > 0) {

			getStateView().showContent();

			state = "content";

		} else {

			getStateView().showOffline();

			state = "offline";

		}

		isLoading.set(false);

	}

	@Override

	public void onArticleClicked(Article article) {

		getView().openArticle(article);

	}

	@Override

	public void onRefreshRequested() {

		getView().refresh();

	}

	@Override

	public void onResume() {

		super.onResume();

		getStateView().setState(state);

	}

	@Override

	public void onSearchRequested() {

		getView().openUploadContent();

	}

	@Override

	public void onCategoryClick(Category category) {

		AnalyticsHelper.trackCategory(category.getName());

		getView().openCategory(category);

	}

	@Override

	public void onCategoryOpened(Category category, boolean topStoriesOnly) {

		getView().showCategory(category, topStoriesOnly);

	}

	/**
	 * Picks up to three prefetch candidates in priority order: top stories, then breaking news,
	 * then each category list. It stops at the first source that fills the list, which may still
	 * hold fewer than three. Both requests are tracked through SchedulerProvider.track, not the
	 * presenter's disposables, and their errors are only logged. The top stories request runs
	 * whenever the wrapper is not empty.
	 */
	private void prefetchArticles(CategoriesDataWrapper wrapper) {

		if (!wrapper.isEmpty()) {

			List<Article> toPrefetch = new ArrayList<>(3);

			if (!addUniqueArticles(toPrefetch, wrapper.getTopStoryList())) {

				if (!addUniqueArticles(toPrefetch, wrapper.getBreakingNewsList())) {

					for (Pair<Category, List<Article>> item : wrapper.getCategoryList()) {

						if (addUniqueArticles(toPrefetch, item.second)) {

							break;

						}

					}

				}

			}

			SchedulerProvider.track(ArticleRepository.getTopStories()

					.compose(SchedulerProvider.applySchedulers())

					.doOnError(HomeViewModel::onTopStoriesError)

					.subscribeWith(new EmptySubscriber<>())

			);

			SchedulerProvider.track(ArticleRepository.prefetchArticles(toPrefetch)

					.compose(SchedulerProvider.applySchedulers())

					.doOnError(HomeViewModel::onPrefetchError)

					.subscribeWith(new EmptySubscriber<>())

			);

		}

	}

	/**
	 * When isLoading is true (set by onRetry), the progress state is skipped and current content
	 * stays. Cached data reaches onCacheSuccess and fresh data reaches onSuccess. Network and
	 * other errors both go to showOfflineError, and doOnError logs them first.
	 */
	public void loadCategories() {

		if (!isLoading.get()) {

			getStateView().showProgress();

			state = "progress";

		}

		addDisposable(

				ArticleRepository.getHomeScreenData(AppUtils.getHomeArticlesLimit())

						.compose(SchedulerProvider.applySchedulers())

						.flatMap(CacheUtils::toLoadResult)

						.doOnError(HomeViewModel::logFetchError)

						.subscribeWith(new LoadResult<CategoriesDataWrapper>() {

							@Override

							public void onNetworkError(Throwable t) {

								Logger.logMessage("networkError");

								showOfflineError(t);

							}

							@Override

							public void onError(Throwable t) {

								showOfflineError(t);

							}

							@Override

							public void onSuccess(CategoriesDataWrapper categories) {

								showCategories(categories);

								// The view may be unbound by the time the result arrives.
								// updateWearData reads getView(), so it stays inside this check.
								if (getView() != null) {

									getView().onLoaded();

									updateWearData(categories);

								}

								// Runs even when no view is bound, because prefetching does not
								// touch the view.
								prefetchArticles(categories);

							}

							@Override

							public void onCacheSuccess(CategoriesDataWrapper categories) {

								showCategories(categories);

								if (getView() != null) {

									getView().onCacheLoaded();

									updateWearData(categories);

								}

							}

						})

		);

	}

	/**
	 * Bookmark state is checked right away, then the save or remove runs in the background. These
	 * subscriptions are not added to the disposables. Analytics is tracked as soon as a save
	 * starts, without waiting for its result.
	 */
	@Override

	public void onArticleBookmark(final Article article) {

		if (!BookmarkModel.isArticleBookmarked(article)) {

			BookmarkModel

					.saveArticle(article)

					.compose(SchedulerProvider.applySchedulers())

					.subscribe(bookmark -> onBookmarkAdded(bookmark), HomeViewModel::onBookmarkError);

			AnalyticsHelper.trackArticleBookmark(article);

		} else {

			BookmarkModel

					.removeArticle(article)

					.compose(SchedulerProvider.applySchedulers())

					.subscribe(deleted -> onBookmarkRemoved(deleted), HomeViewModel::onBookmarkRemoveError);

		}

	}

	@Override

	public void onBindView(HomeViewModel.HomeView view) {

		super.onBindView(view);

		// On each bind, the item width is recomputed from the dimension resource and the kept
		// adapter is attached to the new view.
		if (articleAdapter.get() != null) {

			articleAdapter.get().setItemWidth(AppUtils.getDimensionPx(R.dimen.item_article_min_width) * 2);

			getView().setAdapter(articleAdapter.get());

		}

	}

	@Override

	public void onArticleShare(Article article) {

		getView().openArticle(article);

	}

	@Override

	public void onMediaClicked(Media media) {

		AnalyticsHelper.trackMediaOpened(media);

		getView().openMedia(media);

	}

	/**
	 * While offline, isLoading stays false, so the progress state replaces the offline screen.
	 * Otherwise isLoading is set to true, which keeps current content visible during the reload.
	 */
	public void onRetry() {

		if (!getStateView().getState().equals("offline")) {

			isLoading.set(true);

		}

		loadCategories();

	}

	@Override

	public void onCreate(Bundle arguments, Bundle savedState) {

		super.onCreate(arguments, savedState);

		// Reset so the first load shows the progress state.
		isLoading.set(false);

		loadCategories();

	}

	/**
	 * Does nothing unless WearDataProvider.canProvide(). Otherwise it flushes the wear data
	 * manager, then calls prepareError when top stories and category lists are both empty, and
	 * provide otherwise; breaking news is not checked. It needs a bound view, which both callers
	 * check first.
	 */
	private void updateWearData(CategoriesDataWrapper categoriesDataWrapper) {

		if (WearDataProvider.canProvide()) {

			new WearDataApiManager(getView().getActivity()).flush();

			WearDataProviderBase wearDataProvider = new WearDataProvider();

			if (categoriesDataWrapper.getTopStoryList().isEmpty() && categoriesDataWrapper.getCategoryList().isEmpty()) {

				wearDataProvider.prepareError(getView().getActivity());

			} else {

				wearDataProvider.provide(getView().getActivity());

			}

		}

	}

	public interface HomeView extends BaseView {

		void addBookmark(Bookmark bookmark);

		void openCategory(Category category);

		void openArticle(Article article);

		void openMedia(Media media);

		void showReminderToast(boolean isAdded);

		void showCategory(Category category, boolean topStoriesOnly);

		void refresh();

		void setAdapter(CategoryAdapter articleAdapter);

		void onCacheLoaded();

		void onLoaded();

		void openUploadContent();

		Activity getActivity();

	}

}
