/*
 * Each constant pairs a string resource for the channel's shown name with an importance. setup
 * walks values() and registers one NotificationChannel per constant, using the constant's name as
 * the channel id because toString is not overridden. Below SDK 26 it does nothing, since channels
 * do not exist there.
 */
package org.pritetix.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.voanews.voazh.R;

/**
 * The notification channels. A constant's name is its channel id (and notification tag);
 * setup creates every channel on Android 8.0 (SDK 26) and later.
 */
public enum NotificationChannelSetup {
    /**
     * LOW importance shows the notification without sound, which suits ongoing progress such as
     * downloads and playback.
     */
    DOWNLOADING_CHANNEL(R.string.notification_channel_downloading, NotificationManager.IMPORTANCE_LOW),
    NEWSCAST_CHANNEL(R.string.notification_channel_newscast, NotificationManager.IMPORTANCE_DEFAULT),
    PLAYBACK_CHANNEL(R.string.notification_channel_playback, NotificationManager.IMPORTANCE_LOW),
    REMINDER_CHANNEL(R.string.notification_channel_reminder, NotificationManager.IMPORTANCE_DEFAULT),
    SHOW_CHANNEL(R.string.notification_channel_show, NotificationManager.IMPORTANCE_DEFAULT),
    UPLOAD_CONTENT_CHANNEL(R.string.notification_channel_upload, NotificationManager.IMPORTANCE_LOW);

    private final int nameRes;
    private final int importance;

    NotificationChannelSetup(int nameRes, int importance) {
        this.nameRes = nameRes;
        this.importance = importance;
    }

    public static void setup(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            for (NotificationChannelSetup channel : values()) {
                // Renaming a constant changes its channel id, and a channel made under the old
                // name stays on the device until deleted.
                manager.createNotificationChannel(new NotificationChannel(channel.toString(), context.getString(channel.nameRes), channel.importance));
            }
        }
    }
}
