package org.pritetix.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.voanews.voazh.R;

import org.pritetix.activity.HomeActivity;
import org.pritetix.activity.MediaPlayerActivity;
import org.pritetix.model.entity.ScheduledMedia;
import org.pritetix.model.entity.ShowWatch;
import org.pritetix.model.entity.base.Media;
import org.pritetix.notification.NotificationChannelSetup;
import org.pritetix.receiver.ScheduleDismissReceiver;
import org.pritetix.receiver.ShowCheckActionReceiver;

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
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannelSetup.PLAYBACK_CHANNEL.toString())
                .setContentTitle(media.getTitle())
                .setContentText(media.getShowTitle())
                .setSmallIcon(R.drawable.ic_notification)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(context, PLAYBACK_ID, MediaPlayerActivity.createIntent(context),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        NotificationManagerCompat.from(context).notify(NotificationChannelSetup.PLAYBACK_CHANNEL.toString(), PLAYBACK_ID, builder.build());
    }

    public static void cancelPlayback() {
        NotificationManagerCompat.from(ResourceUtils.getContext()).cancel(NotificationChannelSetup.PLAYBACK_CHANNEL.toString(), PLAYBACK_ID);
    }

    /**
     * Tells that a reminded media starts (posted with the media's id); a tap opens the app, and
     * dismissing it forgets the reminder through ScheduleDismissReceiver.
     */
    public static void showScheduledMedia(ScheduledMedia media, String title) {
        Context context = ResourceUtils.getContext();
        Intent dismiss = new Intent(context, ScheduleDismissReceiver.class).setAction("dismissed")
                .putExtra("media", (Parcelable) media).putExtra("notificationId", media.getId());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannelSetup.REMINDER_CHANNEL.toString())
                .setContentTitle(context.getString(R.string.upcoming_media_notif_title))
                .setContentText(title)
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, media.getId(), HomeActivity.createIntent(context), PendingIntent.FLAG_IMMUTABLE))
                .setDeleteIntent(PendingIntent.getBroadcast(context, media.getId(), dismiss,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        NotificationManagerCompat.from(context).notify(media.getId(), builder.build());
    }

    /**
     * Tells that a followed show has new episodes (posted with the show's id); a tap opens the app,
     * its action unfollows the show through ShowCheckActionReceiver.
     */
    public static void showNewEpisodes(ShowWatch show) {
        Context context = ResourceUtils.getContext();
        int id = show.getShow().getId();
        Intent uncheck = new Intent(context, ShowCheckActionReceiver.class).setAction("uncheck")
                .putExtra("show", (Parcelable) show).putExtra("notificationId", id);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannelSetup.SHOW_CHANNEL.toString())
                .setContentTitle(show.getShow().getName())
                .setContentText(context.getString(R.string.show_new_episodes_notification))
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, HomeActivity.createIntent(context), PendingIntent.FLAG_IMMUTABLE))
                .addAction(0, context.getString(R.string.show_unfollow), PendingIntent.getBroadcast(context, id, uncheck,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }
}
