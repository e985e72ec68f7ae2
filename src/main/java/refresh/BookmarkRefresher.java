package refresh;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Tells the open screens to refresh their content.
 */
public class BookmarkRefresher {

    /**
     * The proxy finished connecting: screens listening for "proxy-connecting-finished" reload when
     * "proxy-enabled" is true, i.e. traffic now goes through a proxy.
     */
    public static void refresh(Context context, boolean proxyEnabled) {
        Intent intent = new Intent("proxy-connecting-finished");
        intent.putExtra("proxy-enabled", proxyEnabled);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Tells the screens that list bookmarks to load them again: they receive the local
     * "refresh-bookmarks" broadcast.
     */
    public static void refresh(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("refresh-bookmarks"));
    }
}
