/*
 * Saves a scheduled media entry and posts a notification under id 5, then delivers a dismiss
 * intent to ScheduleDismissReceiver. The test checks the store, the MediaDismissedEvent it posts,
 * and that the notification is gone. The test object is registered on the default EventBus only
 * around onReceive, so onEvent captures just the event posted during that call.
 */
package org.pritetix.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import app.data.ContentServerTest;
import app.data.ScheduledMediaStore;

import com.google.gson.Gson;
import com.voanews.voazh.R;

import events.MediaDismissedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.RfeApplication;
import org.pritetix.model.entity.ScheduledMedia;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Dismissing a scheduled media's notification forgets the schedule, tells the screens and removes
 * the notification.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleDismissReceiverTest extends ContentServerTest {

    /**
     * Set by onEvent; it stays null if no event is posted, and the checks then fail with a
     * NullPointerException.
     */
    private MediaDismissedEvent event;

    @Subscribe
    public void onEvent(MediaDismissedEvent event) {
        this.event = event;
    }

    @Test
    public void dismissForgetsTheSchedule() {
        RfeApplication context = RfeApplication.getInstance();
        ScheduledMedia media = new Gson().fromJson("{\"id\": 302, \"jobId\": 7}", ScheduledMedia.class);
        // blockingFirst waits for the save, so the entry exists before the receiver runs.
        ScheduledMediaStore.saveScheduledMedia(media).blockingFirst();
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        notifications.notify(5, new NotificationCompat.Builder(context, "NEWSCAST_CHANNEL")
                .setSmallIcon(R.drawable.ic_notification).build());
        EventBus.getDefault().register(this);

        // notificationId 5 matches the notification posted above; media is cast so the Parcelable
        // overload of putExtra is chosen.
        new ScheduleDismissReceiver().onReceive(context, new Intent("dismissed")
                .putExtra("media", (android.os.Parcelable) media).putExtra("notificationId", 5));

        // It is unregistered before the checks, so the event had to be delivered during onReceive
        // itself, as Subscribe's default thread mode delivers on the posting thread.
        EventBus.getDefault().unregister(this);
        assertTrue(ScheduledMediaStore.loadScheduledMedia(302).isEmpty().blockingGet());
        assertEquals(302, event.getMediaId());
        assertFalse(event.getScheduleState());
        assertEquals(0, Shadows.shadowOf(notifications).size());
    }
}
