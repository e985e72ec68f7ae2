/*
 * Carries out an article action requested from a wearable. execute turns the id strings into an
 * Article and fetches its details. It then either opens the article or saves it as a bookmark and
 * downloads it for offline reading. Each subscription is registered through
 * SchedulerProvider.track, and failures are logged through ErrorMapper.
 */
package org.pritetix.wear;

import android.content.Context;
import android.content.Intent;

import logging.Logger;

import errors.ErrorMapper;

import app.data.BookmarkModel;
import app.data.ArticleRepository;

import refresh.BookmarkRefresher;

import org.pritetix.activity.HomeActivity;
import org.pritetix.model.entity.Article;
import org.pritetix.utils.ResourceUtils;
import org.pritetix.utils.SchedulerProvider;

/**
 * Executes article actions requested from a wearable
 */
public final class ArticleAction {

    private static final String TAG = "ArticleAction";

    private Action action;
    private Context context;

    public ArticleAction(Context context, Action action) {
        this.context = context;
        this.action = action;
    }

    private void openArticle(Article article) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the context can be a service, such as
        // WearListenerService, and Android requires it when an activity is started from outside an
        // activity.
        Intent intent = HomeActivity.getArticleIntent(context, article);
        intent.setAction("org.pritetix.provider.WidgetProvider.WIDGET_ARTICLE_DETAIL_ACTION");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private void saveArticleToBookmarks(Article article) {
        // The offline download starts only after the save emits a bookmark. A failure at either
        // step is logged and ends the chain.
        SchedulerProvider.track(BookmarkModel.saveArticle(article)
                .compose(SchedulerProvider.io())
                .subscribe(bookmark -> {
                    Logger.debug("Saved as a bookmark");
                    Logger.debug("Start downloading to offline...");
                    SchedulerProvider.track(BookmarkModel.downloadBookmark(null, bookmark)
                            .compose(SchedulerProvider.io())
                            .subscribe(downloaded -> {
                                // Refreshes through ResourceUtils' context, not the stored one.
                                BookmarkRefresher.refresh(ResourceUtils.getContext());
                            }, throwable -> Logger.error(ErrorMapper.map(throwable))));
                }, throwable -> Logger.error(ErrorMapper.map(throwable))));
    }

    /**
     * Both ids must be decimal integers; otherwise parseInt throws NumberFormatException before
     * anything is subscribed. The subscription is registered through
     * SchedulerProvider.track.
     */
    public void execute(String articleId, String serviceId) {
        SchedulerProvider.track(ArticleRepository.getArticleDetail(new Article(Integer.parseInt(articleId), Integer.parseInt(serviceId)))
                .compose(SchedulerProvider.io())
                .subscribe(article -> {
                    // A null article is logged and ignored. An unexpected action falls through to
                    // the empty default.
                    if (article != null) {
                        switch (action) {
                            case OPEN_ARTICLE:
                                openArticle(article);
                                break;

                            case SAVE_BOOKMARK:
                                saveArticleToBookmarks(article);
                                break;

                            default:
                                break;
                        }
                    } else {
                        Logger.debug("Not found association for this article");
                    }
                }, throwable -> Logger.error(ErrorMapper.map(throwable))));
    }

    /**
     * WearListenerService maps the /openArticle and /saveToBookmark message paths to these two
     * actions.
     */
    public enum Action {
        OPEN_ARTICLE,
        SAVE_BOOKMARK
    }
}
