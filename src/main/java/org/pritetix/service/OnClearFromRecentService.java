package org.pritetix.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.SafeJobIntentService;

import logging.Logger;

import org.pritetix.RfeApplication;

/**
 * onHandleWork only logs. The work happens in onTaskRemoved, which runs when the app's task is removed from
 * recents.
 */
public class OnClearFromRecentService extends SafeJobIntentService {

    public static void start(Context context) {
        try {
            context.startService(new Intent(context, OnClearFromRecentService.class));
        } catch (IllegalStateException e) {
            // Since Android 8 an app in the background may not start a service, e.g. as the next
            // clip of a show starts; the next play in the foreground starts it.
        }
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Logger.debug("Service Started");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.debug("Service Destroyed");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger.info("END");

        // The application shuts down before the service stops itself.
        RfeApplication.getInstance().shutdown();

        stopSelf();

        super.onTaskRemoved(rootIntent);
    }
}
