package org.pritetix.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.SafeJobIntentService;

import logging.Logger;

import org.pritetix.RfeApplication;

/**
 * onHandleWork only logs. The work happens in onTaskRemoved, which runs when the app's task is removed from
 * recents.
 */
public class OnClearFromRecentService extends SafeJobIntentService {

    public static void start(Context context) {
        JobIntentService.enqueueWork(context, OnClearFromRecentService.class, 50, new Intent());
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
