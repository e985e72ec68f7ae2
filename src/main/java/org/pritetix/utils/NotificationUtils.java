/*
 * Posts and removes notifications through the context ResourceUtils gives. The playback
 * notification is posted with PLAYBACK_CHANNEL's name as its tag and PLAYBACK_ID as its id, and a
 * notification is matched by that pair. So only cancelPlayback, which uses the same pair, removes
 * it; cancel(1) targets an untagged notification and leaves it shown.
 */
package org.pritetix.utils;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.voanews.voazh.R;

import org.pritetix.activity.MediaPlayerActivity;
import org.pritetix.model.entity.base.Media;
import org.pritetix.notification.NotificationChannelSetup;

public class NotificationUtils {

    /**
     * The id of the playback notification (posted with its channel's tag).
     */
    private static final int PLAYBACK_ID = 1;

    /**
     * Removes the app's notification with this id (posted without a tag).
     */
    public static void cancel(int id) {
        NotificationManagerCompat.from(ResourceUtils.getContext()).cancel(id);
    }

    /**
     * Shows what plays, until cancelPlayback; a tap opens the full player.
     */
    public static void showPlayback(Media media) {
        Context context = ResourceUtils.getContext();
        // The channel id must match the one NotificationChannelSetup creates, as on SDK 26 and
        // later a notification on an unknown channel is not shown. Being ongoing, it cannot be
        // swiped away, so cancelPlayback must end it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannelSetup.PLAYBACK_CHANNEL.toString())
                .setContentTitle(media.getTitle())
                .setContentText(media.getShowTitle())
                .setSmallIcon(R.drawable.ic_notification)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(context, PLAYBACK_ID, MediaPlayerActivity.createIntent(context),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Posting again with the same tag and id replaces the earlier notification, so each new
        // clip updates the one entry.
        NotificationManagerCompat.from(context).notify(NotificationChannelSetup.PLAYBACK_CHANNEL.toString(), PLAYBACK_ID, builder.build());
    }

    public static void cancelPlayback() {
        NotificationManagerCompat.from(ResourceUtils.getContext()).cancel(NotificationChannelSetup.PLAYBACK_CHANNEL.toString(), PLAYBACK_ID);
    }
}
