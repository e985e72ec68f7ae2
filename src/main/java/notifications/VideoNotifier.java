/*
 * Posts a newscast-channel notification for a video, titled with a fixed string and the video's
 * title, that opens the app when tapped.
 */
package notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.voanews.voazh.R;

import org.pritetix.model.entity.Video;
import org.pritetix.notification.NotificationChannelSetup;
import org.pritetix.utils.ResourceUtils;

/**
 * Posts the notification of a new video (the newscast), one per video id. A tap opens the app.
 */
public class VideoNotifier {

    public static void show(Video video) {
        Context context = ResourceUtils.getContext();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannelSetup.NEWSCAST_CHANNEL.toString())
                .setContentTitle(context.getString(R.string.newscast_notification_title))
                .setContentText(video.getTitle())
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true);

        // The TV launcher intent is tried first, then the regular one. If neither exists, the
        // notification is posted without a tap action.
        Intent launch = context.getPackageManager().getLeanbackLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        if (launch != null) {
            // The video id as request code gives one PendingIntent per video, and
            // FLAG_UPDATE_CURRENT refreshes it when the same id is posted again.
            builder.setContentIntent(PendingIntent.getActivity(context, video.getId(), launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }

        // Posting again with the same channel tag and video id replaces the earlier notification
        // instead of adding another.
        NotificationManagerCompat.from(context).notify(NotificationChannelSetup.NEWSCAST_CHANNEL.toString(), video.getId(), builder.build());
    }
}
