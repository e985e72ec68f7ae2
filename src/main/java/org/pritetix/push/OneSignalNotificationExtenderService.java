/*
 * Decorates each incoming OneSignal push before it is shown. When push is enabled, it copies the
 * notification. If the additional data holds a numeric article id, it attaches a wearable "save
 * for later" action whose PendingIntent starts WearIntentService to bookmark that article for the
 * current service. Each branch completes the event once, either with the copy or with null.
 */
package org.pritetix.push;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.onesignal.OSMutableNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;
import com.voanews.voazh.R;

import app.data.AppConfig;

import logging.Logger;

import org.json.JSONObject;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.wear.WearIntentService;

/**
 * Runs for each incoming push. When push is disabled in preferences, null is handed to complete
 * instead of the notification.
 */
public class OneSignalNotificationExtenderService implements OneSignal.OSRemoteNotificationReceivedHandler {

    /**
     * The intents differ only in their extras, so the article id as request code keeps each
     * article's PendingIntent apart.
     */
    private PendingIntent bookmarkPendingIntent(Context context, int articleId, int siteId) {
        return PendingIntent.getService(
                context,
                articleId,
                WearIntentService.createActionBookmark(context, articleId, siteId),
                PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The action is added through a WearableExtender, so it belongs to the wearable side of the
     * notification.
     */
    private NotificationCompat.Builder addBookmarkAction(Context context, int articleId, NotificationCompat.Builder builder) {
        return builder
                .extend(new NotificationCompat.WearableExtender().addAction(
                        new NotificationCompat.Action.Builder(
                                R.drawable.ic_bookmark_white_24dp,
                                context.getResources().getString(R.string.watch_article_detail_button_save_for_later),
                                bookmarkPendingIntent(context, articleId, AppConfig.getCurrentService().getId())).build()));
    }

    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent) {
        if (PreferenceUtils.isPushEnabled()) {
            String articleIdText = null;
            JSONObject customJson = notificationReceivedEvent.getNotification().getAdditionalData();

            if (customJson != null)  {
                // The camel-case key is tried first, with the lowercase key as fallback.
                articleIdText = customJson.optString("articleId", customJson.optString("articleid", null));
            }

            OSMutableNotification notification = notificationReceivedEvent.getNotification().mutableCopy();

            try {
                // A missing or non-numeric id throws and is logged, and the copy is then completed
                // with no extender. The push still shows, just without the bookmark action.
                final int articleId = Integer.parseInt(articleIdText);

                // articleId is final so the extender lambda can capture it. The service id is read
                // only when the extender runs.
                notification.setExtender(builder -> addBookmarkAction(context, articleId, builder));
            } catch (Exception e) {
                Logger.error(e);
            }

            notificationReceivedEvent.complete(notification);
        } else {
            notificationReceivedEvent.complete(null);
        }
    }
}
