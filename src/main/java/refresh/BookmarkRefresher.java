package refresh;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Tells the screens that list bookmarks to load them again: they receive the local
 * "refresh-bookmarks" broadcast.
 */
public class BookmarkRefresher {

    public static void refresh(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("refresh-bookmarks"));
    }
}
