/*
 * createFilter lists the eleven action strings this receiver answers. onReceive maps each action
 * to one MiniPlayerListener callback and reads the action's extras where it has any. A new action
 * needs a constant, an entry in the filter and a case in the switch. Without the filter entry it
 * is never delivered; without the case it is ignored.
 */
package playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Receives the media player's local broadcasts and hands each to its listener.
 */
public class MediaPlayerBroadcastReceiver extends BroadcastReceiver {

    /**
     * Intent actions that senders must use; they are matched exactly, as switch cases.
     */
    public static final String ACTION_PREPARED = "media-player-prepared";
    public static final String ACTION_STARTED = "media-player-started";
    public static final String ACTION_PAUSED = "media-player-paused";
    public static final String ACTION_ENDED = "media-player-ended";
    public static final String ACTION_PROGRESS = "media-player-progress";
    public static final String ACTION_SPEED = "media-player-speed";
    public static final String ACTION_DOWNLOAD_REQUESTED = "media-player-download-requested";
    public static final String ACTION_DOWNLOAD_RESUMED = "media-player-download-resumed";
    public static final String ACTION_DOWNLOAD_PAUSED = "media-player-download-paused";
    public static final String ACTION_HIDDEN = "media-player-hidden";
    public static final String ACTION_PROXY_CONNECTED = "media-player-proxy-connected";

    /**
     * Keys of the extras read for ACTION_PROGRESS (position, buffered, duration) and ACTION_SPEED
     * (speed).
     */
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_BUFFERED = "buffered";
    public static final String EXTRA_DURATION = "duration";
    public static final String EXTRA_SPEED = "speed";

    private final MiniPlayerListener listener;

    public MediaPlayerBroadcastReceiver(MiniPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Package-private, so only classes in the playback package can build this filter.
     */
    static IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{ACTION_PREPARED, ACTION_STARTED, ACTION_PAUSED, ACTION_ENDED,
                ACTION_PROGRESS, ACTION_SPEED, ACTION_DOWNLOAD_REQUESTED, ACTION_DOWNLOAD_RESUMED, ACTION_DOWNLOAD_PAUSED, ACTION_HIDDEN,
                ACTION_PROXY_CONNECTED}) {
            filter.addAction(action);
        }
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An action outside the eleven cases matches nothing and is dropped without a callback.
        switch (intent.getAction()) {
            case ACTION_PREPARED:
                listener.onPlayerPrepared();
                break;
            case ACTION_STARTED:
                listener.onPlaybackStarted();
                break;
            case ACTION_PAUSED:
                listener.onPlaybackPaused();
                break;
            case ACTION_ENDED:
                listener.onPlaybackEnded();
                break;
            case ACTION_PROGRESS:
                // The arguments go in the order duration, position, buffered, which is not the
                // order of the constants; each missing extra reads as 0.
                listener.onProgressUpdated(intent.getIntExtra(EXTRA_DURATION, 0),
                        intent.getIntExtra(EXTRA_POSITION, 0), intent.getIntExtra(EXTRA_BUFFERED, 0));
                break;
            case ACTION_SPEED:
                // A missing speed reads as 1f, normal speed.
                listener.onSpeedChanged(intent.getFloatExtra(EXTRA_SPEED, 1f));
                break;
            case ACTION_DOWNLOAD_REQUESTED:
                listener.onDownloadRequested();
                break;
            case ACTION_DOWNLOAD_RESUMED:
                listener.onDownloadResumed();
                break;
            case ACTION_DOWNLOAD_PAUSED:
                listener.onDownloadPaused();
                break;
            case ACTION_HIDDEN:
                listener.onMiniPlayerHidden();
                break;
            case ACTION_PROXY_CONNECTED:
                listener.onProxyConnected();
                break;
        }
    }
}
