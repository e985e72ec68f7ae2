/*
 * Checks the watched shows for episodes and posts a notification for each one that has any.
 * refresh loads every ShowWatch off the main thread and passes each one with a non-empty episode
 * list to notifyNewEpisodes, which builds and posts the notification; load errors are only logged.
 * One shared instance serves all callers.
 */
package app.sync;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.data.ShowWatchStore;

import com.voanews.voazh.R;

import errors.ErrorMapper;

import io.reactivex.rxjava3.schedulers.Schedulers;

import logging.Logger;

import org.pritetix.activity.HomeActivity;
import org.pritetix.model.entity.ShowWatch;
import org.pritetix.notification.NotificationChannelSetup;
import org.pritetix.receiver.ShowCheckActionReceiver;
import org.pritetix.utils.ResourceUtils;

/**
 * Brings what the app keeps of the shows up to date with the server: the watched shows' known
 * episodes. A watched show with new episodes is notified.
 */
public class SyncManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final SyncManager INSTANCE = new SyncManager();

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        ShowWatchStore.loadAllShowWatches()
                .subscribeOn(Schedulers.io())
                .subscribe(watch -> {
                    // A watch whose episode list is empty posts nothing.
                    if (!watch.getEpisodes().isEmpty()) notifyNewEpisodes(watch);
                }, e -> Logger.error(ErrorMapper.map(e)));
    }

    /**
     * Posts the show's notification (with the show's id); a tap opens the app, its action unfollows
     * the show through ShowCheckActionReceiver.
     */
    private static void notifyNewEpisodes(ShowWatch show) {
        Context context = ResourceUtils.getContext();
        // The show id serves as the notification id and as the request code of both
        // PendingIntents, so each show has one notification, and a later one for the same show
        // replaces it.
        int id = show.getShow().getId();
        // The cast selects the Parcelable overload of putExtra; the extra also carries the id the
        // notification is posted under.
        Intent uncheck = new Intent(context, ShowCheckActionReceiver.class).setAction("uncheck")
                .putExtra("show", (Parcelable) show).putExtra("notificationId", id);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannelSetup.SHOW_CHANNEL.toString())
                .setContentTitle(show.getShow().getName())
                .setContentText(context.getString(R.string.show_new_episodes_notification))
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, HomeActivity.createIntent(context), PendingIntent.FLAG_IMMUTABLE))
                .addAction(0, context.getString(R.string.show_unfollow), PendingIntent.getBroadcast(context, id, uncheck,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Runs on the io thread the subscription in refresh uses, since nothing switches threads
        // before this point.
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }
}
