/*
 * Uploads one media file with its title, description, user name and contact in a background job,
 * reporting progress through a single notification. onCreate sets the static running flag and
 * posts an indeterminate notification. onHandleWork then starts the upload, passing the service
 * itself to MediaUploader. The success or error handler posts the final notification, clears
 * running and stops the service. createIntent and onHandleWork must keep the swapped extra keys in
 * step.
 */
package org.pritetix.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.SafeJobIntentService;

import logging.Logger;

import com.voanews.voazh.R;

import app.data.MediaUploader;

import java.util.concurrent.TimeUnit;

import org.pritetix.model.entity.upload.UploadResponse;
import org.pritetix.notification.NotificationChannelSetup;
import org.pritetix.utils.ResourceUtils;

import errors.ErrorMapper;

public class UploadService extends SafeJobIntentService implements MediaUploader.ProgressListener {

    /**
     * Static so that isRunning can answer without an instance. It is set in onCreate and cleared
     * by either upload handler.
     */
    private static boolean running;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    public static void enqueue(Context context, Intent intent) {
        // Job id 150 keeps this work apart from DownloadService, which uses id 100.
        JobIntentService.enqueueWork(context, UploadService.class, 150, intent);
    }

    /**
     * Parameters and extra keys are not paired by name. description goes to EXTRA_TITLE, title to
     * EXTRA_DESCRIPTION, userEmail to EXTRA_USER_NAME and location to EXTRA_CONTACT. onHandleWork reads them
     * back the same way, so both sides must change together.
     */
    public static Intent createIntent(Context context, Uri fileUri, String description, String userEmail, String title, String location) {

        return new Intent(context, UploadService.class)
                .putExtra("EXTRA_FILE_URI",   fileUri)
                .putExtra("EXTRA_TITLE",      description)
                .putExtra("EXTRA_DESCRIPTION",title)
                .putExtra("EXTRA_USER_NAME",  userEmail)
                .putExtra("EXTRA_CONTACT",    location);
    }

    /**
     * The value is drawn as a percentage out of 100, and each call replaces notification 1; for
     * example, 40 shows "40%" and a bar at 40 of 100.
     */
    @Override
    public void onProgress(int progress) {

        Logger.debug("uploading " + progress + "%");

        notificationBuilder
                .setContentText(ResourceUtils.getString(R.string.upload_content_notification_in_progress))
                .setContentInfo(progress + "%")
                .setOngoing(false)
                .setProgress(100, progress, false);

        notificationManager.notify(NotificationChannelSetup.UPLOAD_CONTENT_CHANNEL.toString(), 1, notificationBuilder.build());
    }

    // true from the service's start until its upload has ended
    public static boolean isRunning(Context context) {
        // The context argument is not read; the answer comes only from the static flag.
        return running;
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {

        Uri file = intent.getParcelableExtra("EXTRA_FILE_URI");

        // EXTRA_DESCRIPTION carries createIntent's title argument, so this title matches the
        // caller's title.
        String title = intent.getStringExtra("EXTRA_DESCRIPTION");
        String userName = intent.getStringExtra("EXTRA_USER_NAME");
        String contact = intent.getStringExtra("EXTRA_CONTACT");

        // Reading EXTRA_TITLE into description reverses the mapping in createIntent. upload
        // receives description before title.
        String description = intent.getStringExtra("EXTRA_TITLE");

        // The success handler runs one second after upload emits, while an error is not delayed by
        // default.
        MediaUploader.upload(this, file, description, title, userName, contact)
                .delay(1L, TimeUnit.SECONDS)
                .subscribe(
                        r -> this.onUploadComplete(r),
                        throwable -> this.onUploadError(throwable)
                );
    }

    private void onUploadError(Throwable throwable) throws Throwable {

        Logger.error(ErrorMapper.map(throwable), "Uploading error");

        String title = ResourceUtils.getString(R.string.upload_content_notification_error);

        notificationBuilder
                .setContentText(title)
                .setContentInfo("")
                .setOngoing(false)
                .setProgress(0, 0, false);

        notificationManager.notify(NotificationChannelSetup.UPLOAD_CONTENT_CHANNEL.toString(), 1, notificationBuilder.build());

        // running is cleared before stopSelf, so isRunning reports false as soon as the error
        // notification is posted.
        running = false;
        stopSelf();
    }

    private void onUploadComplete(UploadResponse response) throws Throwable {
        Logger.debug("Uploading finished");

        // Uses the same tag and id 1, so the complete text replaces the progress bar.
        notificationBuilder
                .setContentText(ResourceUtils.getString(R.string.upload_content_notification_complete))
                .setContentInfo("")
                .setOngoing(false)
                .setProgress(0, 0, false);

        notificationManager.notify(NotificationChannelSetup.UPLOAD_CONTENT_CHANNEL.toString(), 1, notificationBuilder.build());

        running = false;
        stopSelf();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.debug("uploading started");
        running = true;

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationBuilder = new NotificationCompat.Builder(this, NotificationChannelSetup.UPLOAD_CONTENT_CHANNEL.toString())
                .setContentTitle(ResourceUtils.getString(R.string.upload_content_notification_title))
                .setContentText(ResourceUtils.getString(R.string.upload_content_notification_in_progress))
                .setSmallIcon(R.drawable.ic_notification)
                .setProgress(0, 0, true)
                .setOngoing(false);

        // Posted at creation, before any progress, as an indeterminate bar under tag and id 1 that
        // later updates replace.
        notificationManager.notify(NotificationChannelSetup.UPLOAD_CONTENT_CHANNEL.toString(), 1, notificationBuilder.build());
    }
}
