/*
 * Runs its own ContentServer instead of extending the shared base class. It points
 * ApiClientFactory at the server through a system property and resets the factory, and stopServer
 * undoes both steps. download bookmarks a video through BookmarkModel and then calls
 * DownloadService.onHandleWork directly with the media intent. The tests read the stored bookmark,
 * the file on disk and the text of notification 3 on the downloading channel.
 */
package org.pritetix.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;

import api.ApiClientFactory;

import app.data.BookmarkModel;
import app.data.MediaRepository;

import com.voanews.voazh.R;

import io.paperdb.Paper;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Video;
import org.pritetix.notification.NotificationChannelSetup;
import org.pritetix.stub.ContentServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * Offline copies of bookmarked media: BookmarkModel enqueues the download, DownloadService fetches
 * the file from the content server.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private ContentServer server;
    private Activity activity;

    @Before
    public void startServer() throws Exception {
        server = new ContentServer();
        server.start();
        System.setProperty(ApiClientFactory.BASE_URL_PROPERTY, server.url());
        // Reset drops any client built for an earlier URL, so later calls use the new server.
        ApiClientFactory.reset();
        // Paper keeps its books between tests.
        Paper.book("BOOK_BOOKMARKS").destroy();
        // A real activity context for BookmarkModel and for the notification manager.
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void stopServer() {
        System.clearProperty(ApiClientFactory.BASE_URL_PROPERTY);
        ApiClientFactory.reset();
        server.stop();
    }

    /**
     * Bookmarks the video for offline use and runs the download work BookmarkModel enqueued (the
     * platform job queue does not run work here).
     */
    private ServiceController<DownloadService> download(Video video) {
        // blockingFirst waits until the bookmark and its offline file path are stored.
        Bookmark bookmark = BookmarkModel.downloadBookmark(activity, new Bookmark(video)).blockingFirst();

        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class).create();
        // onHandleWork runs on the test thread, so the download has finished or failed when this
        // returns.
        controller.get().onHandleWork(DownloadService.mediaIntent(activity, video, bookmark.getOfflineFile()));
        return controller;
    }

    private String notificationText() {
        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class))
                .getNotification(NotificationChannelSetup.DOWNLOADING_CHANNEL.toString(), 3);
        return notification.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void bookmarkedVideoIsDownloadedToItsOfflineFile() throws Exception {
        Video video = MediaRepository.getVideoClips(22).blockingFirst().get(0);

        download(video);

        Bookmark stored = BookmarkModel.getAllBookmarks().blockingFirst().get(0);
        assertEquals(video.getId(), stored.getVideo().getId());
        assertTrue(stored.isSavedToOffline());
        // The expected bytes are fetched from the download URL with a plain client and compared
        // byte for byte with the offline file.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(video.getDownloadUrl()).build()).execute()) {
            assertArrayEquals(response.body().bytes(), Files.readAllBytes(stored.getOfflineFile().toPath()));
        }
        assertEquals(activity.getString(R.string.offline_download_content_notification_complete), notificationText());
    }

    @Test
    public void failedDownloadIsReportedAndLeavesNoFile() {
        Video video = MediaRepository.getVideoClips(22).blockingFirst().get(0);
        // The server is stopped only after the clip list is loaded, so only the download itself
        // fails.
        server.stop();

        ServiceController<DownloadService> controller = download(video);

        assertEquals(activity.getString(R.string.offline_download_content_notification_error), notificationText());
        File offlineFile = BookmarkModel.getAllBookmarks().blockingFirst().get(0).getOfflineFile();
        assertFalse(offlineFile.exists());
        // The parent directory is empty, so no partial file was left behind.
        assertEquals(0, offlineFile.getParentFile().list().length);
        // After the failure the service stops itself.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
