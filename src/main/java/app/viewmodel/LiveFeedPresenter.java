/*
 * Loads live feed data into a list adapter and forwards the articles and media the user opens to
 * the view. loadLiveFeed subscribes to the live stream model and hands each emitted wrapper to
 * showLiveData. showLiveData may first open a single live item, then creates or updates the
 * adapter and sets the state. loading starts as false in its declaration, and onCreate starts no
 * load.
 */
package app.viewmodel;

import android.os.Bundle;

import androidx.databinding.ObservableField;

import app.actions.ArticleActions;

import errors.ErrorMapper;

import adapters.LiveFeedAdapter;
import app.data.LiveStreamModel;

import logging.Logger;

import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.SchedulerProvider;

import app.base.BasePresenter;
import app.base.BaseView;

public class LiveFeedPresenter extends BasePresenter<LiveFeedPresenter.LiveFeedView>
    implements ArticleActions.ArticleListener {
  public final ObservableField<Boolean> loading = new ObservableField<>(false);
  public final ObservableField<LiveFeedAdapter> adapter = new ObservableField<>();

  /**
   * A wrapper with a single live item makes the view open it, yet the list is still updated and
   * its state set afterwards.
   */
  private void showLiveData(LiveDataWrapper wrapper) throws Throwable {
    if (wrapper.hasSingleLive()) {
      getView().openSingleLive(wrapper.getSingleLive());
    }

    if (adapter.get() == null) {
      adapter.set(new LiveFeedAdapter(wrapper, this));
    } else {
      adapter.get().update(wrapper);
    }

    if (wrapper.isEmpty()) {
      getStateView().showEmpty();
      state = "empty";
    } else {
      getStateView().showContent();
      state = "content";
    }

    loading.set(false);
  }

  private void onLiveLoadError(Throwable throwable) throws Throwable {
    Logger.error(ErrorMapper.map(throwable), "Error loading live feed");

    getStateView().showOffline();
    state = "offline";
    loading.set(false);
  }

  @Override public void onResume() {
    super.onResume();

    getStateView().setState(state);
  }

  @Override public void onArticleClicked(Article article) {
    getView().openArticle(article);
  }

  public void loadLiveFeed() {
    if (!loading.get()) {
      getStateView().showProgress();

      state = "progress";
    }

    // Every emission goes through showLiveData, so the adapter and state follow each update the
    // stream delivers.
    addDisposable(
        LiveStreamModel.getLiveFeedData()
            .compose(SchedulerProvider.applySchedulers())
            .subscribe(this::showLiveData, this::onLiveLoadError));
  }

  public void refresh() {
    loading.set(true);
    loadLiveFeed();
  }

  /**
   * True stores loading as true, so loadLiveFeed skips the progress state; false shows it.
   */
  public void refreshWithProgress(boolean showProgress) {
    loading.set(showProgress);
    loadLiveFeed();
  }

  @Override public void onMediaClicked(Media media) {
    getView().openMedia(media);
  }

  @Override public void onCreate(Bundle arguments, Bundle savedInstanceState) {
    super.onCreate(arguments, savedInstanceState);
  }

  /**
   * Left empty, so opening a category and toggling navigation through this listener have no effect
   * here.
   */
  @Override public void onCategoryOpened(Category category, boolean topStoriesOnly) {

  }

  @Override public void setNavigationEnabled(boolean enabled) {

  }

  public interface LiveFeedView extends BaseView {
    void openSingleLive(Media media);

    void openMedia(Media media);

    void openArticle(Article article);
  }
}
