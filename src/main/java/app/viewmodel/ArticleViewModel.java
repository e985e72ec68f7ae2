/*
 * Drives an article screen. onCreate builds the Article from either a parcelled article or three
 * deep-link arguments, and loadArticle fetches its detail. The result then leads to the article
 * view, a video handoff, or the offline state. The inherited state string mirrors the state view
 * so onStart can restore it when the view comes back. Bookmark saving and toggling go through
 * BookmarkModel, with results handled on the main thread. The load subscription is held with
 * addDisposable, while bookmark calls are passed to SchedulerProvider.track.
 */
package app.viewmodel;

import android.os.Bundle;

import androidx.databinding.ObservableBoolean;

import errors.ErrorMapper;

import app.data.ArticleRepository;
import app.data.BookmarkModel;
import app.services.ServiceUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import org.pritetix.misc.EmptySubscriber;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Video;
import org.pritetix.utils.SchedulerProvider;
import org.pritetix.utils.analytics.AnalyticsHelper;

import app.base.BasePresenter;
import app.base.BaseView;

import logging.Logger;

public class ArticleViewModel extends BasePresenter<ArticleViewModel.ArticleNavigator> {
    /**
     * Bound flags for the bookmark prompt and a loading indicator; showBookmarkPrompt raises the
     * first, onArticleSaved clears both and onArticleLoadError clears the prompt.
     */
    public final ObservableBoolean showBookmark = new ObservableBoolean();
    public final ObservableBoolean showLoading = new ObservableBoolean();
    /**
     * Set by onCreate and replaced by onArticleLoaded only when the loaded article has detail and
     * is not a video; the bookmark methods read it.
     */
    private Article article;
    private String url;

    @Override
    public void onStart() {
        super.onStart();
        // Re-applies the last state string recorded by the load callbacks, so a view shown again
        // gets the same screen.
        getStateView().setState(state);
    }

    public Article getArticle() {
        return article;
    }

    public String getUrl() {
        return url;
    }

    public void loadArticle(Article article) {
        addDisposable(ArticleRepository.getArticleDetail(article)
                // The repository gives nothing for an article it cannot load: one without detail
                // stands for it.
                .defaultIfEmpty(new Article())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(this::onArticleLoaded, e -> onArticleLoadError(e)));
    }

    private void onArticleLoaded(Article article) throws Throwable {
        // Example: the detail-less Article supplied by defaultIfEmpty lands here, so the screen
        // goes offline instead of showing an empty article.
        if (article == null || !article.hasDetail()) {
            getView().showNotFound();
            getStateView().showOffline();
            state = "offline";
        } else if (article.isVideo()) {
            getView().openVideo(article.getArticleVideo());
        } else {
            this.article = article;
            getView().showArticle(this.article);
            getStateView().showContent();
            state = "content";
        }
    }

    private void onArticleLoadError(Throwable throwable) throws Throwable {
        Logger.error(throwable);
        getView().showNotFound();
        getStateView().showOffline();
        state = "offline";
        showBookmark.set(false);
    }

    public void onArticleSaved() {
        showLoading.set(false);
        showBookmark.set(false);
        // Saves only when the state view reports content, the held item is an article and
        // BookmarkModel already lists it as bookmarked; the new Bookmark is built with true as its
        // second argument.
        if (getStateView().getState() == "content" && article.isArticle() && BookmarkModel.isArticleBookmarked(article)) {
            SchedulerProvider.track(BookmarkModel.saveBookmark(new Bookmark(article, true))
                    .observeOn(SchedulerProvider.mainThread())
                    .doOnError(e -> onArticleSaveError(e))
                    .subscribeWith(new EmptySubscriber<>()));
        }
    }

    private static void onArticleSaveError(Throwable e) throws Throwable {
        Logger.error(ErrorMapper.map(e));
    }

    public void showBookmarkPrompt() {
        showBookmark.set(true);
    }

    public void onBookmarkClick() {
        // The OK result and a bookmark refresh happen right away, before the request finishes. The
        // refresh runs again when the request completes.
        getView().setResultOk();
        // Acts as a toggle: an unbookmarked article is saved, a bookmarked one removed.
        if (!BookmarkModel.isArticleBookmarked(article)) {
            // defer runs buildArticleRequest only when the chain is subscribed, so its null checks
            // read the article as it is at that moment.
            SchedulerProvider.track(Observable.defer(this::buildArticleRequest)
                    .flatMap(BookmarkModel::saveArticle)
                    .observeOn(SchedulerProvider.mainThread())
                    .subscribe(this::onBookmarkAdded, e -> onAddBookmarkError(e)));
        } else {
            SchedulerProvider.track(BookmarkModel.removeArticle(article)
                    .observeOn(SchedulerProvider.mainThread())
                    .subscribe(this::onBookmarkRemoved, e -> onRemoveBookmarkError(e)));
        }
        getView().refreshBookmark();
    }

    private ObservableSource<Article> buildArticleRequest() throws Throwable {
        // An article missing its title or category title is fetched in full first so the saved
        // bookmark carries those fields; otherwise the held article is saved as it is.
        return (article.getTitle() == null
                || article.getCategoryTitle() == null) ?
                ArticleRepository.getArticleDetail(article) : Observable.just(article);
    }

    private void onBookmarkAdded(Bookmark bookmark) throws Throwable {
        getView().showBookmarkAdded(bookmark);
        getView().refreshBookmark();
        AnalyticsHelper.trackArticleBookmark(article);
    }

    private static void onAddBookmarkError(Throwable e) throws Throwable {
        Logger.error(ErrorMapper.map(e));
    }

    private void onBookmarkRemoved(Boolean removed) throws Throwable {
        getView().refreshBookmark();
    }

    private static void onRemoveBookmarkError(Throwable e) throws Throwable {
        Logger.error(ErrorMapper.map(e));
    }

    @Override
    public void onCreate(Bundle args, Bundle savedInstanceState) {
        super.onCreate(args, savedInstanceState);
        // With null args nothing is set here, so article and url keep their previous values.
        if (args != null) {
            if (args.containsKey("arg_article")) {
                article = args.getParcelable("arg_article");
            } else if (args.containsKey("arg_deep_link_service_url") &&
                    args.containsKey("arg_deep_link_id") &&
                    args.containsKey("arg_deep_link_url")) {
                String url = args.getString("arg_deep_link_service_url");
                int id = args.getInt("arg_deep_link_id");
                String deepUrl = args.getString("arg_deep_link_url");

                // The service id comes from the service matched to the deep-link service URL; the
                // numeric id and deepUrl come straight from the arguments.
                article = new Article(id, ServiceUtils.getServiceByUrl(url).getId(), deepUrl);
            } else {
                getView().closeWithError();
            }

            // url is copied once here and is not updated when loadArticle later replaces the
            // article.
            url = article.getUrl();
        }
    }

    public interface ArticleNavigator extends BaseView {
        void showArticle(Article article);

        void showNotFound();

        void showBookmarkAdded(Bookmark bookmark);

        void closeWithError();

        void setResultOk();

        void openVideo(Video video);

        void refreshBookmark();
    }
}
