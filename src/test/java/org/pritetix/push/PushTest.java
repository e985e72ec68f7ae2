/*
 * Feeds OneSignal pushes into the app's notification extender and its opened handler, and checks
 * the notifications that are posted and the activities that are started. payload builds the JSON
 * an FCM delivery carries, and receivedEvent wraps it in the SDK's received event through
 * non-public constructors. shown polls the shadow NotificationManager because posting happens
 * asynchronously. open calls the handler held in a static OneSignal field, so it needs the
 * application to have registered one at start. The last test checks that the plain FCM listener
 * logs a new token and posts nothing.
 */
package org.pritetix.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.data.ContentServerTest;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationController;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.pritetix.activity.HomeActivity;
import org.pritetix.model.entity.Article;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Pushes as OneSignal hands them to the app: the received event is built the way the SDK's notification worker
 * builds it, and the SDK shows what the handler completes it with.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends ContentServerTest {

    /**
     * A OneSignal push payload as FCM delivers it; data is its additional data.
     */
    private static JSONObject payload(String id, String title, JSONObject data) throws Exception {
        // custom carries the notification id under "i" and, when given, the additional data under
        // "a".
        JSONObject custom = new JSONObject().put("i", id);
        if (data != null) {
            custom.put("a", data);
        }
        // custom is stored as a JSON string, not a nested object; the alert is derived from the
        // title, so "Flood warning" gives "Body of Flood warning".
        return new JSONObject().put("title", title).put("alert", "Body of " + title).put("custom", custom.toString());
    }

    private static OSNotificationReceivedEvent receivedEvent(Context context, JSONObject payload, int androidId) throws Exception {
        // The exact parameter types must match the SDK's declared constructors, or
        // getDeclaredConstructor throws NoSuchMethodException.
        Constructor<OSNotification> notification = OSNotification.class.getDeclaredConstructor(List.class, JSONObject.class, int.class);
        Constructor<OSNotificationController> controller = OSNotificationController.class.getDeclaredConstructor(
                Context.class, OSNotification.class, JSONObject.class, boolean.class, boolean.class, Long.class);
        Constructor<OSNotificationReceivedEvent> event = OSNotificationReceivedEvent.class.getDeclaredConstructor(
                OSNotificationController.class, OSNotification.class);
        notification.setAccessible(true);
        controller.setAccessible(true);
        event.setAccessible(true);
        OSNotification received = notification.newInstance(null, payload, androidId);
        // The same OSNotification goes to both the controller and the event; the controller also
        // gets the payload, the flags false and true, and the current time in seconds as a Long.
        return event.newInstance(controller.newInstance(context, received, payload, false, true, System.currentTimeMillis() / 1000), received);
    }

    private static Notification shown(Context context, int androidId) throws Exception {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Up to 400 checks 50 ms apart, about 20 seconds; returns null if nothing was posted under
        // that id.
        for (int i = 0; i < 400 && Shadows.shadowOf(manager).getNotification(androidId) == null; i++) {
            Thread.sleep(50);
        }
        return Shadows.shadowOf(manager).getNotification(androidId);
    }

    /**
     * The article the wearable "save for later" action of a notification bookmarks.
     */
    private static int bookmarkedArticle(Notification notification) {
        // Takes the first wearable action, so a notification without wearable actions fails here
        // with an index error.
        NotificationCompat.Action save = new NotificationCompat.WearableExtender(notification).getActions().get(0);
        assertEquals("Save for later", save.getTitle().toString());
        // The shadow exposes the intent the PendingIntent wraps; an absent article id extra reads
        // as 0.
        Intent bookmark = Shadows.shadowOf(save.getActionIntent()).getSavedIntent();
        return bookmark.getIntExtra("org.pritetix.wear.extra.EXTRA_INT_ARTICLE_ID", 0);
    }

    @Test
    public void articlePushesShowTheirTitlesWithABookmarkActionForTheirOwnArticle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The two pushes spell the key as articleId and articleid, and each must bookmark its own
        // article, 101 and 102, so both spellings are accepted.
        new OneSignalNotificationExtenderService().remoteNotificationReceived(app,
                receivedEvent(app, payload("n-1", "Flood warning", new JSONObject().put("articleId", "101")), 7));
        new OneSignalNotificationExtenderService().remoteNotificationReceived(app,
                receivedEvent(app, payload("n-2", "Trade talks", new JSONObject().put("articleid", "102")), 9));

        // 7 and 9 are the Android notification ids passed to receivedEvent, and they are used to
        // find each posted notification.
        Notification notification = shown(app, 7);
        assertEquals("Flood warning", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(101, bookmarkedArticle(notification));
        assertEquals(102, bookmarkedArticle(shown(app, 9)));
    }

    /**
     * Taps a push through the handler the app registered with OneSignal at its start.
     */
    private static Intent open(String title, JSONObject data) throws Exception {
        // The handler is a static field, hence get(null) below.
        Field registered = OneSignal.class.getDeclaredField("notificationOpenedHandler");
        registered.setAccessible(true);
        OSNotification notification = new OSNotification.OSNotificationBuilder().setTitle(title).setAdditionalData(data).build();
        ((OneSignal.OSNotificationOpenedHandler) registered.get(null)).notificationOpened(
                new OSNotificationOpenedResult(notification, new OSNotificationAction(OSNotificationAction.ActionType.Opened, null)));
        Intent started = null;
        // Each round idles the main looper so posted work can run; the loop returns the first
        // started activity, or null after about 20 seconds.
        for (int i = 0; i < 400 && started == null; i++) {
            ShadowLooper.idleMainLooper();
            started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(50);
        }
        return started;
    }

    @Test
    public void openingAnArticlePushLoadsTheArticleAndStartsItsScreen() throws Exception {
        // The push carries only the id; the title asserted below differs from the push title
        // "Storm", so the article must be loaded from the content server.
        Intent started = open("Storm", new JSONObject().put("articleid", "101"));

        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        // Starting an activity from outside an activity context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Article article = started.getParcelableExtra(HomeActivity.EXTRA_ARTICLE);
        assertEquals(101, article.getId());
        assertEquals("Storm reaches the coast", article.getTitle());
    }

    @Test
    public void pushWithoutArticleIdIsShownPlainAndOpensHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new OneSignalNotificationExtenderService().remoteNotificationReceived(app,
                receivedEvent(app, payload("n-3", "Service notice", null), 8));

        Notification notification = shown(app, 8);
        assertEquals("Service notice", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Without an article id the notification has no bookmark action.
        assertTrue(new NotificationCompat.WearableExtender(notification).getActions().isEmpty());

        Intent started = open("Service notice", null);
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.hasExtra(HomeActivity.EXTRA_ARTICLE));
    }

    @Test
    public void fcmLogsANewTokenAndShowsNothingForAMessage() {
        RfeFcmListenerService service = new RfeFcmListenerService();
        service.onNewToken("token-1");
        // A data message that names an article still posts no notification.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("articleId", "101").build());

        // The first log under tag "App" must be the token registration line.
        assertEquals("Sending FCM register with token: token-1", ShadowLog.getLogsForTag("App").get(0).msg);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Shadows.shadowOf(manager).getAllNotifications().isEmpty());
    }
}
