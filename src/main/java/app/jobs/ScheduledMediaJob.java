/*
 * Schedules and runs a one-shot reminder job for a media. schedule packs the media's id and title
 * into the job's extras and returns the job id, which callers store. onRunJob reads those extras
 * back and builds the notification from them. The notification id, both pending-intent request
 * codes and the dismiss intent all use the media id. So a second reminder for the same media
 * replaces the first notification rather than adding another.
 */
package app.jobs;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.voanews.voazh.R;

import org.pritetix.activity.HomeActivity;
import org.pritetix.model.entity.ScheduledMedia;
import org.pritetix.model.entity.base.Media;
import org.pritetix.notification.NotificationChannelSetup;
import org.pritetix.receiver.ScheduleDismissReceiver;

/**
 * The reminder of a scheduled media: runs once at the media's start and posts its notification
 * (with the media's id); a tap opens the app, and dismissing it forgets the reminder through
 * ScheduleDismissReceiver.
 */
public class ScheduledMediaJob extends Job {

    /**
     * Tag attached to every reminder request that schedule builds.
     */
    public static final String TAG = "ScheduledMediaJob";

    /**
     * Schedules the reminder at the media's start and returns the job's id.
     */
    public static int schedule(Media media) {
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putInt("id", media.getId());
        extras.putString("title", media.getTitle());
        JobRequest.Builder builder = new JobRequest.Builder(TAG);
        // Delay in ms until the media's publish time, at least 1 ms. A media starting 90 s from
        // now gives 90000. One that has already started gives 1, so the job runs at once instead
        // of with a zero or negative delay.
        builder.setExact(Math.max(1L, media.getPubDate().getTime() - System.currentTimeMillis()));
        builder.setExtras(extras);
        return builder.build().schedule();
    }

    @Override
    protected Result onRunJob(Job.Params params) {
        Context context = getContext();
        // Rebuilds the stored reminder from two values: the media id from the extras (0 if
        // missing) and this job's own id, which is the value schedule returned.
        ScheduledMedia media = new ScheduledMedia(params.getExtras().getInt("id", 0), params.getId());
        // The reminder travels as a Parcelable extra, together with a notification id that here
        // equals the media id.
        Intent dismiss = new Intent(context, ScheduleDismissReceiver.class).setAction("dismissed")
                .putExtra("media", (Parcelable) media).putExtra("notificationId", media.getId());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannelSetup.REMINDER_CHANNEL.toString())
                .setContentTitle(context.getString(R.string.upcoming_media_notif_title))
                .setContentText(params.getExtras().getString("title", ""))
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, media.getId(), HomeActivity.createIntent(context), PendingIntent.FLAG_IMMUTABLE))
                .setDeleteIntent(PendingIntent.getBroadcast(context, media.getId(), dismiss,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Posting under the media id replaces any earlier notification for the same media.
        NotificationManagerCompat.from(context).notify(media.getId(), builder.build());
        return Result.SUCCESS;
    }
}
