/*
 * Downloads media files and gallery photos in a background job, one file at a time, with progress
 * shown in a single notification. Each intent becomes a list of DownloadTask entries in a static
 * queue. The first onHandleWork starts the head task, and each finished task is removed so the
 * next head starts, until the queue empties and the service stops. Later intents join the queue
 * through enqueue, because later onHandleWork calls do nothing. A download error ends the chain.
 */
package org.pritetix.service;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.SafeJobIntentService;

import logging.Logger;

import com.voanews.voazh.R;

import app.data.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.pritetix.model.entity.Gallery;
import org.pritetix.model.entity.Photo;
import org.pritetix.model.entity.base.Media;
import org.pritetix.notification.NotificationChannelSetup;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.ResourceUtils;

import refresh.BookmarkRefresher;

public class DownloadService extends SafeJobIntentService {

    /**
     * Shared by enqueue and the running instance. Its head is the task currently downloading.
     */
    private static Queue<DownloadTask> pendingTasks;
    /**
     * Total shown in the "started/total" progress text; it grows as tasks are queued.
     */
    private static int totalTasks;
    private NotificationManagerCompat notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private int startedTasks;
    /**
     * Lets only the first onHandleWork of an instance start the chain.
     */
    private AtomicBoolean started = new AtomicBoolean(false);

    /**
     * While a queue exists, the new tasks join it and the total directly. The intent is handed to
     * JobIntentService.enqueueWork either way.
     */
    public static void enqueue(Context context, Intent intent) {

        if (pendingTasks != null) {
            List<DownloadTask> downloadTasks = buildTasks(intent);

            pendingTasks.addAll(downloadTasks);
            totalTasks += downloadTasks.size();
        }

        JobIntentService.enqueueWork(context, DownloadService.class, 100, intent);
    }

    private static List<DownloadTask> buildTasks(Intent intent) {

        List<DownloadTask> tasks = new ArrayList<>();

        // A media intent yields one task whose target is the EXTRA_FILE File itself. A gallery
        // intent yields one task per photo inside the EXTRA_FILE directory, and an intent with
        // neither extra yields none.
        if (intent.hasExtra("EXTRA_MEDIA")) {

            Media media  = intent.getParcelableExtra("EXTRA_MEDIA");
            File  folder = (File)intent.getSerializableExtra("EXTRA_FILE");

            tasks.add(new DownloadTask(media.getDownloadUrl(), folder));
        } else if (intent.hasExtra("EXTRA_GALLERY")) {

            // Photos are requested at the larger screen side, e.g. 1920 on a 1080x1920 screen,
            // passed as the first size with 0 as the second.
            int max = Math.max(AppUtils.getScreenWidth(), AppUtils.getScreenHeight());

            Gallery gallery = intent.getParcelableExtra("EXTRA_GALLERY");
            File    folder  = (File)intent.getSerializableExtra("EXTRA_FILE");

            folder.mkdirs();

            for (int i = 0; i < gallery.getPhotos().size(); i++) {

                Photo photo = gallery.getPhotos().get(i);

                String downloadUrl = AppUtils.getResizedImageUrl(photo.getUrl(), max, 0);

                // Only the final photo is marked last, so three photos get the flags false, false,
                // true and bookmarks refresh once, after the whole gallery.
                tasks.add(new DownloadTask(downloadUrl, new File(folder, String.valueOf(photo.getId())), i == gallery.getPhotos().size() - 1));
            }
        }

        return tasks;
    }

    private void showError(Throwable throwable, File output) {

        Logger.logException(throwable, "Downloading error");

        // Removes the partial file so no truncated download stays on disk.
        if (output.exists()) {
            output.delete();
        }

        String title = ResourceUtils.getString(R.string.offline_download_content_notification_error);

        notificationBuilder
                .setContentText(title)
                .setContentInfo("")
                .setOngoing(false)
                .setProgress(0, 0, false);

        notificationManager.notify(NotificationChannelSetup.DOWNLOADING_CHANNEL.toString(), 3, notificationBuilder.build());

        BookmarkRefresher.refresh(this);

        // Tasks still queued are not started after an error.
        stopSelf();
    }

    private void showProgress(Integer progress) {

        Logger.debug("Downloading " + progress + "%");

        // startedTasks is raised when a task starts, so "2/5" means the second of five tasks is
        // running.
        notificationBuilder
                .setContentText(ResourceUtils.getString(R.string.offline_download_content_notification_in_progress) + " " + startedTasks + "/" + totalTasks)
                .setContentInfo(progress + "%")
                .setOngoing(false)
                .setProgress(100, progress, false);

        notificationManager.notify(NotificationChannelSetup.DOWNLOADING_CHANNEL.toString(), 3, notificationBuilder.build());
    }

    private void onAllTasksDone(boolean shouldRefreshBookmarks) {

        Logger.debug("Downloading finished");

        if (shouldRefreshBookmarks) {
            Logger.debug("Refreshing bookmarks");

            BookmarkRefresher.refresh(this);
        }

        // Removes the task that just finished, which is the head because tasks run strictly in
        // queue order.
        pendingTasks.remove();

        // With the queue empty, the notification switches to the completed text with no progress
        // bar and the service stops.
        if (pendingTasks.size() == 0) {

            notificationBuilder
                    .setContentText(ResourceUtils.getString(R.string.offline_download_content_notification_complete))
                    .setContentInfo("")
                    .setOngoing(false)
                    .setProgress(0, 0, false);

            notificationManager.cancel(NotificationChannelSetup.DOWNLOADING_CHANNEL.toString(), 3);
            notificationManager.notify(NotificationChannelSetup.DOWNLOADING_CHANNEL.toString(), 3, notificationBuilder.build());

            stopSelf();
        } else {
            /* there are still tasks to be done */
            startTask(pendingTasks.element());
        }
    }

    private void startTask(DownloadTask task) {

        // The counter is raised before the download starts, so the first task shows 1/total from
        // its first progress update.
        startedTasks++;

        FileDownloader.downloadFile(task.getUrl(), task.getFile())
                .subscribe(
                        progress -> this.onTaskProgress(task, progress),
                        throwable -> this.onTaskError(task, throwable)
                );
    }

    private void onTaskError(DownloadTask task, Throwable throwable) throws Throwable {
        showError(throwable, task.getFile());
    }

    private void onTaskProgress(DownloadTask task, Integer progress) throws Throwable {

        // A progress value of 100 counts as that task's completion; anything lower only refreshes
        // the notification.
        if (progress == 100) {
            onAllTasksDone(task.isLast());
        } else {
            /* Update notification */
            showProgress(progress);
        }
    }

    /* for downloading single media */
    public static Intent mediaIntent(Context context, Media media, File folder) {

        // The cast picks the Parcelable overload of putExtra. The File travels as a Serializable
        // and becomes the download target.
        return new Intent(context, DownloadService.class)
                .putExtra("EXTRA_MEDIA",  (Parcelable) media)
                .putExtra("EXTRA_FILE", folder);
    }

    /* for downloading gallery file */
    public static Intent galleryIntent(Context context, Gallery gallery, File folder) {

        // Here the File is the directory that buildTasks creates and fills with one file per photo
        // id.
        return new Intent(context, DownloadService.class)
                .putExtra("EXTRA_GALLERY", (Parcelable) gallery)
                .putExtra("EXTRA_FILE", folder);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {

        if (started.compareAndSet(false, true)) {

            /* reset total tasks as we will add to the list */
            totalTasks = 0;

            // totalTasks was just reset, so the count starts from this intent's tasks, e.g. 4 for
            // a four-photo gallery.
            List<DownloadTask> downloadTasks = buildTasks(intent);

            pendingTasks.addAll(downloadTasks);
            totalTasks += downloadTasks.size();

            startTask(pendingTasks.element());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.debug("Downloading started");

        // Each instance gets a fresh queue, and from then on enqueue adds to it directly.
        pendingTasks = new LinkedList<>();

        notificationManager = NotificationManagerCompat.from(this);
        notificationBuilder = new NotificationCompat.Builder(this, NotificationChannelSetup.DOWNLOADING_CHANNEL.toString())
                .setContentTitle(ResourceUtils.getString(R.string.offline_download_content_notification_title))
                .setContentText(ResourceUtils.getString(R.string.offline_download_content_notification_in_progress))
                .setSmallIcon(R.drawable.ic_notification)
                .setProgress(0, 0, true)
                .setOngoing(false);

        // Every later update uses the same channel tag and id 3, so each one replaces this
        // indeterminate notification.
        notificationManager.notify(NotificationChannelSetup.DOWNLOADING_CHANNEL.toString(), 3, notificationBuilder.build());
    }

    private static class DownloadTask {
        private final String url;
        private final File  file;
        /**
         * Tells onAllTasksDone whether to refresh bookmarks after this task. The two-argument
         * constructor sets it to true.
         */
        private final boolean last;

        public DownloadTask(String url, File file, boolean last) {
            this.url    = url;
            this.file   = file;
            this.last   = last;
        }

        public DownloadTask(String url, File file) {

            this.url    = url;
            this.file   = file;
            this.last   = true;
        }

        public String getUrl() {
            return url;
        }

        public File getFile() {
            return file;
        }

        public boolean isLast() {
            return last;
        }
    }
}
