/*
 * Plays a server video on the application's player and checks that the playback notification shows
 * its title. It then calls onTaskRemoved on OnClearFromRecentService and expects no current media
 * and no notifications. A second test checks that OnClearFromRecentService.start issues a service
 * start for that component.
 */
package org.pritetix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;

import app.data.ContentServerTest;
import app.data.MediaRepository;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.RfeApplication;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import player.MediaPlayerController;

/**
 * Clearing the app's task ends playback and with it the playback notification.
 */
@RunWith(RobolectricTestRunner.class)
public class OnClearFromRecentServiceTest extends ContentServerTest {

    @Test
    public void clearingTheTaskStopsPlayback() {
        MediaPlayerController player = RfeApplication.getInstance().getPlayer();
        Video video = MediaRepository.getVideoClips(22).blockingFirst().get(0);
        // The video is played as a queue of one, starting at index 0.
        player.play(video, Collections.singletonList((Media) video), 0);
        NotificationManager notifications = RfeApplication.getInstance().getSystemService(NotificationManager.class);
        // "android.title" is the key of Notification.EXTRA_TITLE.
        assertEquals(video.getTitle(), Shadows.shadowOf(notifications).getAllNotifications().get(0)
                .extras.getString("android.title"));

        // onTaskRemoved is called directly on a set-up service, standing in for the system
        // removing the task.
        Robolectric.setupService(OnClearFromRecentService.class).onTaskRemoved(new Intent());

        assertNull(player.getCurrentMedia());
        assertEquals(0, Shadows.shadowOf(notifications).size());
    }

    /**
     * Only a started service hears that the task was removed.
     */
    @Test
    public void startingItStartsTheService() {
        RfeApplication app = RfeApplication.getInstance();
        OnClearFromRecentService.start(app);

        // getNextStartedService returns the intent of the last startService call, or null if there
        // was none.
        assertEquals(new ComponentName(app, OnClearFromRecentService.class),
                Shadows.shadowOf(app).getNextStartedService().getComponent());
    }
}
