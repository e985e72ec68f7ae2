package sync;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Tells the open screens that the bookmarks changed (saved, downloaded or failed), through a
 * local broadcast with ACTION_REFRESH.
 */
public class BookmarkRefresher {

    public static final String ACTION_REFRESH = "sync.BookmarkRefresher.REFRESH";

    public static void refresh(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_REFRESH));
    }
}
