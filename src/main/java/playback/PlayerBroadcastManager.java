package playback;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Registers receivers for the media player's local broadcasts.
 */
public class PlayerBroadcastManager {

    private final LocalBroadcastManager broadcastManager;

    public PlayerBroadcastManager(Context context) {
        broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    public void register(MediaPlayerBroadcastReceiver receiver) {
        broadcastManager.registerReceiver(receiver, MediaPlayerBroadcastReceiver.createFilter());
    }

    /**
     * A receiver that is not registered (or null) is ignored.
     */
    public void unregister(MediaPlayerBroadcastReceiver receiver) {
        if (receiver != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
    }
}
