/*
 * Handles a tap on a OneSignal push. It reads an article id from the push's additional data,
 * fetches that article's detail and opens it in HomeActivity. When there is no data or no parsable
 * id, it opens the home screen instead. A minimal Article built from the id and the current
 * service is kept as a stand-by, so a failed fetch still opens the article screen.
 */
package org.pritetix.push;

import android.content.Intent;

import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import errors.ErrorMapper;

import app.data.AppConfig;
import app.data.ArticleRepository;

import org.json.JSONObject;
import org.pritetix.activity.HomeActivity;
import org.pritetix.model.entity.Article;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.ResourceUtils;
import org.pritetix.utils.SchedulerProvider;

import logging.Logger;

public class ArticleNotificationHandler implements OneSignal.OSNotificationOpenedHandler {

    /**
     * Runs only for errors that get past onErrorReturn. It logs the mapped error and still opens
     * the minimal article.
     */
    private void onArticleFetchError(Article article, Throwable throwable) throws Throwable {
        Logger.error(ErrorMapper.map(throwable));

        openArticle(article);
    }

    /**
     * The fetch error is dropped here, and the caller's minimal article is returned so the
     * subscriber opens it as if the fetch had succeeded.
     */
    private static Article fallbackArticle(Article article, Throwable throwable) throws Throwable {
        return article;
    }

    private void openHome() {
        Intent intent = HomeActivity.createIntent(ResourceUtils.getContext());

        // NEW_TASK is needed because the app context, not an activity, starts HomeActivity.
        // REORDER_TO_FRONT brings an existing HomeActivity forward instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        ResourceUtils.getContext().startActivity(intent);
    }

    private void openArticle(Article article) {
        Intent intent = HomeActivity.getArticleIntent(ResourceUtils.getContext(), article);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        ResourceUtils.getContext().startActivity(intent);
    }

    @Override
    public void notificationOpened(OSNotificationOpenedResult notificationOpenedResult) {
        JSONObject data = notificationOpenedResult.getNotification().getAdditionalData();

        if (data != null) {
            // The camel-case key is read first and the lowercase one is the fallback; when neither
            // is present the result is null.
            String articleIdText = data.optString("articleId", data.optString("articleid", null));

            Logger.debug("Received OneSignal message: id: " + articleIdText + ";  title: " + notificationOpenedResult.getNotification().getTitle() + ";");

            Integer articleId = null;

            try {
                // A null or non-numeric id throws here and is logged, which leaves articleId null
                // so the else branch opens home.
                articleId = Integer.parseInt(articleIdText);
            } catch (Exception e) {
                Logger.error(e);
            }

            if (articleId != null) {
                Article article = new Article(
                        articleId,
                        AppConfig.getCurrentService().getId(),
                        AppUtils.articleUrl(articleId, AppConfig.getCurrentService()));

                ArticleRepository.getArticleDetail(article)
                              .compose(SchedulerProvider.io())
                              .onErrorReturn(throwable -> fallbackArticle(article, throwable))
                              .subscribe(
                                      articleResponse -> openArticle(articleResponse),
                                      throwable -> onArticleFetchError(article, throwable)
                              );
            } else {
                openHome();
            }
        } else {
            openHome();
        }
    }
}
