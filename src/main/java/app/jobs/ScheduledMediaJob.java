package app.jobs;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import org.pritetix.model.entity.ScheduledMedia;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.NotificationUtils;

/**
 * The reminder of a scheduled media: runs once at the media's start and posts its notification.
 */
public class ScheduledMediaJob extends Job {

    public static final String TAG = "ScheduledMediaJob";

    /**
     * Schedules the reminder at the media's start and returns the job's id.
     */
    public static int schedule(Media media) {
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putInt("id", media.getId());
        extras.putString("title", media.getTitle());
        JobRequest.Builder builder = new JobRequest.Builder(TAG);
        builder.setExact(Math.max(1L, media.getPubDate().getTime() - System.currentTimeMillis()));
        builder.setExtras(extras);
        return builder.build().schedule();
    }

    @Override
    protected Result onRunJob(Job.Params params) {
        NotificationUtils.showScheduledMedia(new ScheduledMedia(params.getExtras().getInt("id", 0), params.getId()),
                params.getExtras().getString("title", ""));
        return Result.SUCCESS;
    }
}
