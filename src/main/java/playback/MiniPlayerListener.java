package playback;

/**
 * Hears what the media player reports: a media loaded (prepared), playback started, paused and
 * ended, progress (milliseconds, buffered in percent), speed, downloads of the playing item, the
 * playback closed (the mini player hidden) and the proxy having connected. Every report is ignored
 * unless overridden.
 */
public interface MiniPlayerListener {

    default void onPlayerPrepared() {
    }

    default void onPlaybackStarted() {
    }

    default void onPlaybackPaused() {
    }

    default void onPlaybackEnded() {
    }

    default void onProgressUpdated(int duration, int position, int buffered) {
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
