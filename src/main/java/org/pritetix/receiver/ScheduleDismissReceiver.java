/*
 * Handles the "dismissed" action from a scheduled media notification. It cancels the media's
 * scheduled job, removes the media from the store and cancels the notification. Once removal
 * succeeds, it posts a MediaDismissedEvent on the default EventBus; any other action is only
 * logged.
 */
package org.pritetix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import logging.Logger;

import app.data.ScheduledMediaStore;

import errors.ErrorMapper;

import org.greenrobot.eventbus.EventBus;
import org.pritetix.model.entity.ScheduledMedia;
import org.pritetix.utils.JobUtils;
import org.pritetix.utils.NotificationUtils;

import events.MediaDismissedEvent;

public class ScheduleDismissReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        switch (intent.getAction()) {

            case "dismissed":

                ScheduledMedia media = intent.getParcelableExtra("media");

                JobUtils.cancelJob(media.getJobId());

                // The event is posted whatever the removed flag says; only an error keeps it from
                // being posted.
                ScheduledMediaStore.removeScheduledMedia(media)
                        .subscribe(
                                removed -> onDismissed(media, removed),
                                throwable -> onDismissError(throwable)
                        );

                // -1 marks a missing extra, so a notification is cancelled only when an id was
                // supplied.
                int notificationId = intent.getIntExtra("notificationId", -1);

                if (notificationId >= 0) {
                    NotificationUtils.cancel(notificationId);
                }

                break;

            default:
                Logger.warn("Unhandled action %s for ScheduleDismissReceiver", intent.getAction());
        }
    }

    private static void onDismissError(Throwable throwable) throws Throwable {
        Logger.error(ErrorMapper.map(throwable));
    }

    private static void onDismissed(ScheduledMedia schedule, Boolean removed) throws Throwable {
        EventBus.getDefault().post(MediaDismissedEvent.create(schedule.getId(), false));
    }
}
