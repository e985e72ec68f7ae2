package org.pritetix.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.h_2;
import androidx.core.app.q_2;

import logging.Logger;

import org.pritetix.RfeApplication;

/**
 * h only logs. The work happens in onTaskRemoved, which runs when the app's task is removed from
 * recents.
 */
public class OnClearFromRecentService extends q_2 {

    public static void start(Context context) {
        h_2.e(context, OnClearFromRecentService.class, 50, new Intent());
    }

    @Override
    protected void h(Intent intent) {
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
