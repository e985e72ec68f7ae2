package org.pritetix.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.h_2;
import androidx.core.app.NotificationCompat;
import androidx.core.app.q_2;

import logging.Logger;

import com.voanews.voazh.R;

import app.data.MediaUploader;

import java.util.concurrent.TimeUnit;

import org.pritetix.model.entity.upload.UploadResponse;
import org.pritetix.notification.NotificationChannelSetup;
import org.pritetix.utils.ResourceUtils;

import errors.ErrorMapper;

/**
 * Uploads one file and mirrors its state in one notification (channel tag, id 1). Error and
 * completion both stop the service.
 */
public class UploadService extends q_2 implements MediaUploader.ProgressListener {

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    public static void enqueue(Context context, Intent intent) {
        h_2.e(context, UploadService.class, 150, intent);
    }

    /**
     * Parameters and extra keys are not paired by name. description goes to EXTRA_TITLE, title to
     * EXTRA_DESCRIPTION, userEmail to EXTRA_USER_NAME and location to EXTRA_CONTACT. h reads them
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

    @Override
    public void onProgress(int progress) {

        Logger.debug("uploading " + progress + "%");

        notificationBuilder
                .t(ResourceUtils.getString(R.string.upload_content_notification_in_progress))
                .r(progress + "%")
                .H(false)
                .setProgress(100, progress, false);

        notificationManager.notify(NotificationChannelSetup.UPLOAD_CONTENT_CHANNEL.toString(), 1, notificationBuilder.c());
    }

    // true when a PendingIntent for this service already exists
    public static boolean isRunning(Context context) {
        // FLAG_NO_CREATE only looks up an existing PendingIntent; none is created as a side
        // effect.
        return PendingIntent
                .getService(context, 0, new Intent(context, UploadService.class), PendingIntent.FLAG_NO_CREATE)
                != null;
    }

    @Override
    protected void h(Intent intent) {

        Uri file = intent.getParcelableExtra("EXTRA_FILE_URI");

        String title = intent.getStringExtra("EXTRA_DESCRIPTION");
        String userName = intent.getStringExtra("EXTRA_USER_NAME");
        String contact = intent.getStringExtra("EXTRA_CONTACT");

        // Reading EXTRA_TITLE into description reverses the mapping in createIntent. upload2
        // receives description before title.
        String description = intent.getStringExtra("EXTRA_TITLE");

        MediaUploader.upload2(this, file, description, title, userName, contact)
                .r(1L, TimeUnit.SECONDS)
                .h0(
                        r -> this.onUploadComplete(r),
                        throwable -> this.onUploadError(throwable)
                );
    }

    private void onUploadError(Throwable throwable) throws Throwable {

        Logger.error(ErrorMapper.map(throwable), "Uploading error");

        String title = ResourceUtils.getString(R.string.upload_content_notification_error);

        notificationBuilder
                .t(title)
                .r("")
                .H(false)
                .setProgress(0, 0, false);

        notificationManager.notify(NotificationChannelSetup.UPLOAD_CONTENT_CHANNEL.toString(), 1, notificationBuilder.c());

        // The service stops after an error just as after success, and no retry is made.
        stopSelf();
    }

    private void onUploadComplete(UploadResponse response) throws Throwable {
        Logger.debug("Uploading finished");

        notificationBuilder
                .t(ResourceUtils.getString(R.string.upload_content_notification_complete))
                .r("")
                .H(false)
                .setProgress(0, 0, false);

        notificationManager.notify(NotificationChannelSetup.UPLOAD_CONTENT_CHANNEL.toString(), 1, notificationBuilder.c());

        stopSelf();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.debug("uploading started");

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationBuilder = new NotificationCompat.Builder(this, NotificationChannelSetup.UPLOAD_CONTENT_CHANNEL.toString())
                .u(ResourceUtils.getString(R.string.upload_content_notification_title))
                .t(ResourceUtils.getString(R.string.upload_content_notification_in_progress))
                .M(R.drawable.ic_notification)
                .setProgress(0, 0, true)
                .H(false);

        notificationManager.notify(NotificationChannelSetup.UPLOAD_CONTENT_CHANNEL.toString(), 1, notificationBuilder.c());
    }
}
