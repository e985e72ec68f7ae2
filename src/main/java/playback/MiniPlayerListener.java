package playback;

/**
 * Hears what the media player reports: playback, progress, speed, downloads of the playing item,
 * the mini player being closed and the proxy having connected. Every report is ignored unless
 * overridden.
 */
public interface MiniPlayerListener {

    default void onPlayerPrepared() {
    }

    default void onPlaybackStarted() {
    }

    default void onProgressUpdated(int position, int buffered, int duration) {
    }

    default void onSpeedChanged(float speed) {
    }

    default void onDownloadRequested() {
    }

    default void onDownloadResumed() {
    }

    default void onDownloadPaused() {
    }

    default void onMiniPlayerHidden() {
    }

    default void onProxyConnected() {
    }
}
