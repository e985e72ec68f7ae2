package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import api.ApiClientFactory;
import app.data.MediaRepository;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.v14.PlatformAlarmServiceExact;

import io.paperdb.Paper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.notification.NotificationChannelSetup;
import org.pritetix.stub.ContentServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The newscast check, scheduled as LeanbackActivity schedules it and run by android-job through
 * the JobCreator the application registers.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsCastCheckJobTest {

    private ContentServer server;
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void startServer() throws Exception {
        server = new ContentServer();
        server.start();
        System.setProperty(ApiClientFactory.BASE_URL_PROPERTY, server.url());
        ApiClientFactory.reset();
        // Paper keeps its books between tests.
        Paper.book("BOOK_GLOBAL").destroy();
        MediaRepository.clearNewscastNotified();
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
    }

    @After
    public void stopServer() {
        System.clearProperty(ApiClientFactory.BASE_URL_PROPERTY);
        ApiClientFactory.reset();
        server.stop();
    }

    /**
     * Schedules the one-time check, runs it and waits until it has finished and then until a
     * notification is posted, at most for the given time (the check's requests run on).
     */
    private void runCheck(long notificationWaitMillis) throws Exception {
        int jobId = NewsCastCheckJob.buildOneTimeRequest().schedule();

        // A job due now goes to the platform job queue, which does not run work here; the service
        // for exact jobs runs it the same way.
        Robolectric.buildService(PlatformAlarmServiceExact.class, PlatformAlarmServiceExact.createIntent(app, jobId, null))
                .create().startCommand(0, 1);

        long end = System.currentTimeMillis() + 10000;
        while (JobManager.instance().getAllJobResults().get(jobId) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNotNull(JobManager.instance().getAllJobResults().get(jobId));

        end = System.currentTimeMillis() + notificationWaitMillis;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (notifications.size() == 0 && System.currentTimeMillis() < end);
    }

    @Test
    public void newNewscastIsNotified() throws Exception {
        runCheck(10000);

        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals(NotificationChannelSetup.NEWSCAST_CHANNEL.toString(), notification.getChannelId());
        assertEquals("The latest news in fifteen minutes", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void nothingIsNotifiedWhenNewscastIsDisabled() throws Exception {
        Paper.book("BOOK_GLOBAL").write("ITEM_NEWSCAST_ENABLED", false);

        runCheck(2000);

        assertEquals(0, notifications.size());
    }
}
