/*
 * Loads the latest articles for a list screen and drives a list adapter and a state view from the
 * result. onCreate resets the loading flag and calls loadArticles, whose stream is turned into
 * fresh or cached load results. onArticlesResult routes each result to showArticles, which records
 * the outcome in the inherited state string that onResume restores. Adapter callbacks open
 * categories and articles or toggle bookmarks through the bookmark model.
 */
package app.viewmodel;

import android.os.Bundle;

import androidx.databinding.ObservableField;

import errors.ErrorMapper;

import app.adapters.ArticleListAdapter;
import app.data.ArticleRepository;
import app.data.BookmarkModel;
import app.data.CategoryRepository;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import androidx.core.util.Pair;

import org.pritetix.database.CacheUtils;
import org.pritetix.misc.LoadResult;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.SchedulerProvider;
import org.pritetix.utils.analytics.AnalyticsHelper;

import app.base.BasePresenter;
import app.base.BaseView;

import ui.CategoryListener;

public class ArticleListPresenter extends BasePresenter<ArticleListPresenter.ArticleListView>
    implements CategoryListener {
  /**
   * Created on the first non-empty result and reused afterwards, so the view receives bindAdapter
   * only once.
   */
  public final ObservableField<ArticleListAdapter> adapter = new ObservableField<>();
  /**
   * Holds no value until onCreate sets it. While it is true, loadArticles skips the progress
   * state, so the current list stays visible.
   */
  public final ObservableField<Boolean> loading = new ObservableField<>();
  public final ObservableField<Boolean> isTablet = new ObservableField<>(AppUtils.isTablet());

  private static void logBookmarkError(Throwable throwable) throws Throwable {
    Logger.error(ErrorMapper.map(throwable));
  }

  private static void logBookmarkRemoveError(Throwable throwable) throws Throwable {
    Logger.error(ErrorMapper.map(throwable));
  }

  private static void ignoreResult(Boolean ignored) throws Throwable {}

  /**
   * An empty list only switches to the empty state, and an existing adapter keeps its old
   * sections. A non-empty list becomes one section paired with a null category. The adapter's last
   * argument is 5 on tablets and 3 otherwise. Both branches clear loading.
   */
  private void showArticles(List<Article> articles) {
    if (!articles.isEmpty()) {
      List<Pair<Category, List<Article>>> articleSections = new ArrayList<>();
      articleSections.add(new Pair<>(null, articles));

      if (adapter.get() == null) {
        adapter.set(
            new ArticleListAdapter(
                articleSections, this, AppUtils.isTablet() ? 5 : 3));
        getView().bindAdapter(adapter.get());
      } else {
        adapter.get().setSections(articleSections);
      }

      getStateView().showContent();
      state = "content";
    } else {
      getStateView().showEmpty();
      state = "empty";
    }

    loading.set(false);
  }

  private void showLoadError(Throwable throwable) {
    Logger.error(ErrorMapper.map(throwable));

    getStateView().showOffline();
    state = "offline";
    loading.set(false);
  }

  public void onArticlesLoaded(List<Article> articles) {
    showArticles(articles);
    getView().showContent();
  }

  public void onCachedArticlesLoaded(List<Article> articles) {
    showArticles(articles);
    getView().showCachedContent();
  }

  private void onBookmarkSaved(Article article, Bookmark bookmark) throws Throwable {
    getView().showBookmarkAdded(bookmark);
    AnalyticsHelper.trackArticleBookmark(article);
  }

  /*
   *  VIEW CALLBACKS
   */
  public void onLoadError(Throwable ex) {
    showLoadError(ex);
  }

  /**
   * Both branches render the list the same way. Only the view callback differs: showContent for a
   * fresh result and showCachedContent otherwise.
   */
  public void onArticlesResult(LoadResult.LoadResultValue<List<Article>> result) {
    if (result.isFresh()) {
      onArticlesLoaded(result.getValue());
    } else {
      onCachedArticlesLoaded(result.getValue());
    }
  }

  @Override public void onResume() {
    super.onResume();

    // Read synchronously on every resume. For example, a shown content state with zero categories,
    // or an empty state with at least one category, triggers a reload.
    List<Category> categories = CategoryRepository.getCategoriesSync();
    boolean hasCategories = categories.size() != 0;

    getStateView().setState(state);

    // Reload when the shown state doesn't match whether categories are available
    if ((getStateView().getState().equals("content") && !hasCategories)
        || (getStateView().getState().equals("empty") && hasCategories)) {
      loadArticles();
    }
  }

  /**
   * Each call adds another subscription to the presenter's disposables. Results arrive through
   * onArticlesResult or onLoadError.
   */
  public void loadArticles() {
    if (!loading.get()) {
      getStateView().showProgress();

      state = "progress";
    }

    addDisposable(
        ArticleRepository.getLatestArticles()
            .toObservable()
            .compose(SchedulerProvider.applySchedulers())
            .flatMap(CacheUtils::toLoadResult)
            .subscribe(this::onArticlesResult, this::onLoadError));
  }

  /*
   *  LIST CALLBACKS
   */
  @Override public void openCategory(Category category) {
    // Passes a new Category built from the clicked one's id, name and service, not the adapter's
    // instance.
    getView().openCategory(new Category(category.getId(), category.getName(), category.getService()));
  }

  /**
   * The model's current bookmark state picks save or remove. Only a save reaches the view and
   * analytics. A removal's boolean is dropped, and failures of either are only logged.
   */
  @Override public void toggleBookmark(Article article) {
    if (!BookmarkModel.isArticleBookmarked(article)) {
      SchedulerProvider.track(
          BookmarkModel.saveArticle(article)
              .compose(SchedulerProvider.applySchedulers())
              .subscribe(bookmark -> onBookmarkSaved(article, bookmark), ArticleListPresenter::logBookmarkError));
    } else {
      SchedulerProvider.track(
          BookmarkModel.removeArticle(article)
              .compose(SchedulerProvider.applySchedulers())
              .subscribe(ArticleListPresenter::ignoreResult, ArticleListPresenter::logBookmarkRemoveError));
    }
  }

  @Override public void openArticle(Article article) {
    getView().showArticleDetails(article);
  }

  /**
   * loading is set first so the progress state is skipped; showArticles or showLoadError clears it
   * again.
   */
  public void refresh() {
    loading.set(true);

    loadArticles();
  }

  @Override public void onCreate(Bundle arguments, Bundle savedInstanceState) {
    super.onCreate(arguments, savedInstanceState);

    // Must hold false before loadArticles reads it, because its value is unboxed there.
    loading.set(false);
    loadArticles();
  }

  public interface ArticleListView extends BaseView {
    void showCachedContent();

    void showContent();

    void openCategory(Category category);

    void showArticleDetails(Article article);

    void bindAdapter(ArticleListAdapter adapter);

    void showBookmarkAdded(Bookmark bookmark);
  }
}
