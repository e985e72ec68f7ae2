/*
 * Loads and shows one article's detail and keeps its bookmark state in step. onCreate takes the
 * article from the arguments, and loadArticle reads either the stored bookmark copy or the
 * repository. It keeps only the first detail emitted, preloads it with the context and hands it to
 * showDetail, which builds the page adapter and sets isBookmarked. Every step records the
 * inherited state string next to the state view, so onResume can reapply it. toggleBookmark saves
 * or removes the article asynchronously, and the page adapter's callbacks forward photo, gallery
 * and article openings to the view.
 */
package app.viewmodel;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.voanews.voazh.R;

import app.adapters.ArticlePageAdapter;
import app.data.ArticleRepository;
import app.data.BookmarkModel;

import logging.Logger;

import errors.ErrorMapper;

import java.io.IOException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import org.pritetix.base.BaseActivity;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.ArticleDetail;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Photo;
import org.pritetix.utils.MediaShare;
import org.pritetix.utils.SchedulerProvider;
import org.pritetix.utils.analytics.AnalyticsHelper;

import app.base.BasePresenter;
import app.base.BaseView;

public class ArticleDetailViewModel extends BasePresenter<ArticleDetailViewModel.ArticleDetailView> implements ArticlePageAdapter.ArticlePageListener {

    public final ObservableBoolean isLoading = new ObservableBoolean();
    /**
     * Reset to false when a load starts; showDetail sets it from the loaded detail, and it stays
     * false if no detail arrives.
     */
    public final ObservableBoolean isBookmarked = new ObservableBoolean();
    /**
     * Replaced on each successful load; loadArticle releases the previous adapter first.
     */
    public final ObservableField<ArticlePageAdapter> pageAdapter = new ObservableField<>();
    private final ObservableField<ArticleDetail> detail = new ObservableField<>();
    /**
     * Set only from the arg_article argument, so it stays null when onCreate received no such key.
     */
    private Article article;

    public interface ArticleDetailView extends BaseView {

        void showContent();

        void showOffline();

        void hideError();

        void showLoading();

        void hideLoading();

        boolean canNavigateBack();

        void refreshBookmarkState();

        void updateBookmark(Bookmark bookmark);

        void openArticle(Article article);

        void openPhotoView(Article parentArticle, Photo photo);

        void openGalleryView(Article parentArticle, int position);
    }

    @Override
    public void openPhoto(Article article, Photo photo) {
        getView().openPhotoView(article, photo);
    }

    @Override
    public void shareArticle() {
        // Shares the argument article, which is null if onCreate received no arg_article.
        MediaShare.share(getActivity(), getArticle());
    }

    public Article getArticle() {
        return article;
    }

    @Override
    public boolean canNavigateBack() {
        return getView().canNavigateBack();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the last state recorded by onCreate, onDetailError or showDetail, so the state
        // view matches after the screen returns.
        getStateView().setState(state);
    }

    @Override
    public void openGallery(Article article, int position) {
        getView().openGalleryView(article, position);
    }

    @Override
    public void pauseMedia() {
        // The mini player is hidden, and the error cleared, only when the host is a BaseActivity;
        // otherwise the call does nothing.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.hideMiniPlayer();
            getView().hideError();
        }
    }

    @Override
    public void openArticle(Article article) {
        getView().openArticle(article);
    }

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        // The article comes from the arguments. Without arguments the presenter stays idle here.
        if (arguments != null) {
            if (arguments.containsKey("arg_article")) {
                article = arguments.getParcelable("arg_article");
                // The state view and the state field are set together, so a resume during loading
                // still shows progress.
                getStateView().setState("progress");
                state = "progress";
                isBookmarked.set(false);
                loadArticle(article);
            } else if (arguments.containsKey("arg_deep_link_service_url") &&
                       arguments.containsKey("arg_deep_link_id") &&
                       arguments.containsKey("arg_deep_link_url")) {
                // Deep-link arguments without arg_article are refused with an exception instead of
                // being loaded.
                throw new IllegalStateException("No longer using URL to load article");
            } else {
                // Neither key is present, so loading is shown but no load is started.
                getView().showLoading();
            }
        }
    }

    public void loadArticle(Article article) {
        if (pageAdapter.get() != null) {
            pageAdapter.get().release();
        }
        Observable<ArticleDetail> loadDetailObservable;
        // A locally stored copy of the article is preferred over a repository request.
        if (BookmarkModel.isNativeArticleStored(article)) {
            loadDetailObservable = BookmarkModel.getNativeArticle(article);
        } else {
            loadDetailObservable = ArticleRepository.loadNativeArticleDetail(article);
        }
        // firstElement ends the subscription after one detail, so any later emission from the
        // source is ignored; success and failure both arrive through the two handlers below.
        addDisposable(loadDetailObservable.compose(SchedulerProvider.applySchedulers())
                        .firstElement()
                        .map(this::preloadDetail)
                        .subscribe(d -> onDetailLoaded(article, d), this::onDetailError)
        );
    }

    private ArticleDetail preloadDetail(ArticleDetail articleDetail) throws Throwable {
        return articleDetail.preload(getContext());
    }

    private void onDetailLoaded(Article parentArticle, ArticleDetail articleDetail) throws Throwable {
        showDetail(articleDetail, parentArticle);
    }

    private void onDetailError(Throwable throwable) throws Throwable {
        Logger.error(throwable);
        // The view is told it is offline for every error; only the state view tells the two cases
        // apart.
        getView().showOffline();
        // For example, a network IOException records "offline", while any other failure, such as a
        // parse error, records "empty".
        if (throwable instanceof IOException) {
            getStateView().showOffline();
            state = "offline";
        } else {
            getStateView().showEmpty();
            state = "empty";
        }
    }

    public void toggleBookmark() {
        getView().showContent();

        // Branches on the current stored status: an article not yet bookmarked is saved, otherwise
        // it is removed.
        if (!BookmarkModel.isArticleBookmarked(article)) {
            // defer postpones createArticleSource until subscription; the work is tracked by
            // SchedulerProvider rather than this presenter's disposables.
            SchedulerProvider.track(Observable.defer(this::createArticleSource)
                                                    .flatMap(BookmarkModel::saveArticle)
                                                    .compose(SchedulerProvider.applySchedulers())
                                                    .subscribe(this::onBookmarkSaved, ArticleDetailViewModel::logBookmarkError));
        } else {
            SchedulerProvider.track(BookmarkModel.removeArticle(article)
                                                  .compose(SchedulerProvider.applySchedulers())
                                                  .subscribe(this::onBookmarkRemoved, ArticleDetailViewModel::logRemoveError));
        }

        // Runs at once, before either async result; onBookmarkSaved and onBookmarkRemoved refresh
        // again when the work finishes.
        getView().refreshBookmarkState();
    }

    private ObservableSource<Article> createArticleSource() throws Throwable {
        // A missing title or category title triggers a full fetch before saving; otherwise the
        // argument article is saved as it is.
        return article.getTitle() == null || article.getCategoryTitle() == null ? ArticleRepository.getArticleDetail(article) : Observable.just(article);
    }

    private static void logBookmarkError(Throwable throwable) throws Throwable {
        Logger.error(ErrorMapper.map(throwable));
    }

    private void onBookmarkSaved(Bookmark bookmark) throws Throwable {
        // Analytics are recorded only after a successful save.
        AnalyticsHelper.trackArticleBookmark(article);
        getView().updateBookmark(bookmark);
        getView().refreshBookmarkState();
    }

    private static void logRemoveError(Throwable throwable) throws Throwable {
        Logger.error(ErrorMapper.map(throwable));
    }

    private void onBookmarkRemoved(Boolean removed) throws Throwable {
        getView().refreshBookmarkState();
    }

    private void showDetail(ArticleDetail articleDetail, Article article) {
        Context context = getContext();
        // With a null detail or context nothing is shown or recorded, but the loading indicator is
        // still hidden below.
        if (articleDetail != null && context != null) {
            detail.set(articleDetail);
            int margin = context.getResources().getDimensionPixelSize(R.dimen.article_detail_side_margin);
            // Page width is the screen width minus a margin on each side, e.g. 1080 px with a 48
            // px margin gives 1080 - 96 = 984.
            int width = Resources.getSystem().getDisplayMetrics().widthPixels - (margin * 2);
            pageAdapter.set(new ArticlePageAdapter(articleDetail, width, this, context));

            getStateView().showContent();
            state = "content";
            // The bookmark check uses the article derived from the loaded detail, not the argument
            // article.
            isBookmarked.set(BookmarkModel.isArticleBookmarked(articleDetail.asArticleForBookmark()));

            //save the detail unless it is already bookmarked
            if (!isBookmarked.get()) {
                // Save errors are only logged, so the screen stays on the content.
                addDisposable(BookmarkModel.saveNativeArticleCached(articleDetail, true)
                                      .compose(SchedulerProvider.applySchedulers())
                                      .doOnError(ArticleDetailViewModel::logDetailError)
                                      .subscribe());
            }
            AnalyticsHelper.trackArticleView(article, articleDetail);
        }

        // Runs on both paths, so loading never stays visible after a detail arrives.
        getView().hideLoading();
    }

    private static void logDetailError(Throwable throwable) throws Throwable {
        Logger.error(ErrorMapper.map(throwable));
    }
}
