/*
 * Handles the "uncheck" action from a show notification. It unwatches the show in ShowWatchStore,
 * using the stored audio flag, and cancels the notification. After unwatching succeeds, it posts a
 * ShowUncheckedEvent on the default EventBus carrying the show, the audio flag and false; other
 * actions are only logged.
 */
package org.pritetix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import logging.Logger;

import app.data.ShowWatchStore;

import org.greenrobot.eventbus.EventBus;
import org.pritetix.model.entity.ShowWatch;
import org.pritetix.utils.NotificationUtils;

import events.ShowUncheckedEvent;

import errors.ErrorMapper;

public class ShowCheckActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        switch (intent.getAction()) {

            case "uncheck":

                final ShowWatch showWatch = intent.getParcelableExtra("show");

                // The watched value is never read, so only an error keeps the event from being
                // posted.
                ShowWatchStore.unwatchShow(showWatch.getShow(), showWatch.isAudio())
                        .subscribe(
                                watched -> onUnchecked(showWatch, watched),
                                throwable -> onUncheckError(throwable)
                        );

                // -1 stands for no id passed, and in that case nothing is cancelled.
                int notificationId = intent.getIntExtra("notificationId", -1);

                if (notificationId >= 0) {
                    NotificationUtils.cancel(notificationId);
                }

                break;

            default:
                Logger.warn("Unhandled action %s for ShowCheckActionReceiver", intent.getAction());
        }
    }

    private static void onUncheckError(Throwable throwable) throws Throwable {
        Logger.error(ErrorMapper.map(throwable));
    }

    private static void onUnchecked(ShowWatch showWatch, Boolean watched) throws Throwable {
        EventBus.getDefault().post(ShowUncheckedEvent.create(showWatch.getShow(), showWatch.isAudio(), false));
    }
}
