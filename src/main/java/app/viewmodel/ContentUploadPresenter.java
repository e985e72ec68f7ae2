/*
 * Shows user-contributed articles with bookmark toggling and an entry into the upload screen.
 * loadArticles turns the repository stream into fresh or cached load results. onArticlesResult
 * unwraps the item result, passing null when it is empty. showArticles then updates the adapter
 * and the state view. The loading flag tells loadArticles whether a refresh is running, and the
 * inherited state string keeps the last outcome for onResume.
 */
package app.viewmodel;

import android.content.Context;
import android.os.Bundle;

import androidx.databinding.ObservableField;

import errors.ErrorMapper;

import app.adapters.UgcAdapter;
import app.data.ArticleRepository;
import app.data.BookmarkModel;

import logging.Logger;

import java.util.List;

import org.pritetix.activity.UploadContentActivity;
import org.pritetix.database.CacheUtils;
import org.pritetix.misc.ItemResult;
import org.pritetix.misc.LoadResult;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.utils.SchedulerProvider;
import org.pritetix.utils.analytics.AnalyticsHelper;

import app.base.BasePresenter;
import app.base.BaseView;

public class ContentUploadPresenter extends BasePresenter<ContentUploadPresenter.ContentUploadView>
    implements UgcAdapter.UgcListener {
  public final ObservableField<UgcAdapter> adapter = new ObservableField<>();
  public final ObservableField<Boolean> loading = new ObservableField<>();

  private static void logSaveError(Throwable throwable) throws Throwable {
    Logger.error(ErrorMapper.map(throwable));
  }

  private static void logRemoveError(Throwable throwable) throws Throwable {
    Logger.error(ErrorMapper.map(throwable));
  }

  private static void ignoreResult(Boolean ignored) throws Throwable {}

  /**
   * The adapter is created or updated before the emptiness check, so a null list reaches it too.
   * Null or empty input shows the empty state.
   */
  private void showArticles(List<Article> articles) {
    if (adapter.get() == null) {
      adapter.set(new UgcAdapter(articles, this));
    } else {
      adapter.get().setArticles(articles);
    }

    if (articles == null || articles.isEmpty()) {
      getStateView().showEmpty();
      state = "empty";
    } else {
      getStateView().showContent();
      state = "content";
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
    AnalyticsHelper.trackBookmark(article);
  }

  /*
   *  VIEW CALLBACKS
   */
  public void onLoadError(Throwable ex) {
    showLoadError(ex);
  }

  /**
   * Both branches map an empty item result to null, which showArticles turns into the empty state.
   * Only the view callback differs between fresh and cached results.
   */
  public void onArticlesResult(LoadResult.LoadResultValue<ItemResult<List<Article>>> result) {
    if (result.isFresh()) {
      if (result.getValue().isEmpty()) {
        //show no data found message
        onArticlesLoaded(null);
      } else {
        onArticlesLoaded(result.getValue().getValue());
      }
    } else {
      if (result.getValue().isEmpty()) {
        //show no data found message
        onCachedArticlesLoaded(null);
      } else {
        onCachedArticlesLoaded(result.getValue().getValue());
      }
    }
  }

  @Override public void onResume() {
    super.onResume();
    getStateView().setState(state);
  }

  public void openUploadScreen() {
    // Builds the upload activity's intent from the view's context and starts it with that same
    // context.
    getView().getContext().startActivity(UploadContentActivity.createIntent(getView().getContext()));
  }

  /**
   * With loading already true, as after refresh, the progress state is skipped and the current
   * list stays visible.
   */
  public void loadArticles() {
    if (!loading.get()) {
      getStateView().showProgress();

      state = "progress";
    }

    addDisposable(
        ArticleRepository.getUgcArticles()
            .compose(SchedulerProvider.applySchedulers())
            .flatMap(CacheUtils::toLoadResult)
            .subscribe(this::onArticlesResult, this::onLoadError));
  }

  /*
   *  LIST CALLBACKS
   */
  @Override public void onBookmarkClick(Article article) {
    // The result is set before either request starts.
    getView().setResultOk();

    // The current bookmark state picks save or remove. Only a successful save notifies the view
    // and analytics. A removal's boolean is dropped, and failures are only logged.
    if (!BookmarkModel.isArticleBookmarked(article)) {
      BookmarkModel.saveArticle(article)
          .compose(SchedulerProvider.applySchedulers())
          .subscribe(bookmark -> onBookmarkSaved(article, bookmark), ContentUploadPresenter::logSaveError);
    } else {
      BookmarkModel.removeArticle(article)
          .compose(SchedulerProvider.applySchedulers())
          .subscribe(ContentUploadPresenter::ignoreResult, ContentUploadPresenter::logRemoveError);
    }
  }

  @Override public void onArticleClick(Article article) {
    getView().openArticle(article);
  }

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

  public interface ContentUploadView extends BaseView {
    void showCachedContent();

    void showContent();

    void openArticle(Article article);

    void showBookmarkAdded(Bookmark bookmark);

    void setResultOk();

    /**
     * Used by openUploadScreen to build and start the intent.
     */
    Context getContext();
  }
}
