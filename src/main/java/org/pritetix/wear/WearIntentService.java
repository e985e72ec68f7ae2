/*
 * Background service that saves an article as a bookmark on request. createActionBookmark packs
 * the article and service ids into an intent, and onHandleIntent unpacks them. The article's
 * details are then fetched, and BookmarkModel.saveArticle stores the article. Unlike
 * ArticleAction, no offline download follows, and the subscriptions are not registered with
 * SchedulerProvider.track.
 */
package org.pritetix.wear;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import logging.Logger;

import errors.ErrorMapper;

import app.data.BookmarkModel;
import app.data.ArticleRepository;

import org.pritetix.model.entity.Article;
import org.pritetix.utils.SchedulerProvider;

public class WearIntentService extends IntentService {

    /**
     * Action and extra keys shared by createActionBookmark and onHandleIntent. Both sides must use
     * the same strings.
     */
    private static final String ACTION_SAVE_BOOKMARK = "org.pritetix.wear.action.ACTION_SAVE_BOOKMARK";
    private static final String EXTRA_INT_ARTICLE_ID = "org.pritetix.wear.extra.EXTRA_INT_ARTICLE_ID";
    private static final String EXTRA_INT_SERVICE_ID = "org.pritetix.wear.extra.EXTRA_INT_SERVICE_ID";
    private static final String TAG = "RFE App Wear service";

    public WearIntentService() {
        super("WearIntentService");
    }

    public static Intent createActionBookmark(Context context, int articleId, int serviceId) {
        Intent intent = new Intent(context, WearIntentService.class);
        intent.setAction(ACTION_SAVE_BOOKMARK);
        intent.putExtra(EXTRA_INT_ARTICLE_ID, articleId);
        intent.putExtra(EXTRA_INT_SERVICE_ID, serviceId);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored, as is any action other than ACTION_SAVE_BOOKMARK.
        if (intent != null) {
            final String action = intent.getAction();
            switch (action) {
                case ACTION_SAVE_BOOKMARK:
                    // Missing extras default to 0, so such an intent asks for article 0 of service
                    // 0.
                    final int articleId = intent.getIntExtra(EXTRA_INT_ARTICLE_ID, 0);
                    final int serviceId = intent.getIntExtra(EXTRA_INT_SERVICE_ID, 0);
                    handleActionBookmark(articleId, serviceId);
                    break;
            }
        }
    }

    private void handleActionBookmark(int articleId, int serviceId) {
        ArticleRepository.getArticleDetail(new Article(articleId, serviceId))
                .compose(SchedulerProvider.io())
                .subscribe(article -> {
                    // Null details mean no article matched the ids, and only a debug line is
                    // logged.
                    if (article != null) {
                        saveArticleToBookmarks(article);
                    } else {
                        Log.d(TAG, "Not found association for this article");
                    }
                }, throwable -> Logger.error(ErrorMapper.map(throwable)));
    }

    private void saveArticleToBookmarks(Article article) {
        BookmarkModel.saveArticle(article)
                .compose(SchedulerProvider.io())
                .subscribe(bookmark -> Log.d(TAG, "Saved as a bookmark"),
                        throwable -> Logger.error(ErrorMapper.map(throwable)));
    }
}
