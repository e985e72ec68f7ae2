/*
 * Lets leanback playback controls drive an ExoPlayer and follow its state. Attaching to the host
 * registers this class as the player's listener and pushes the full state once. After that, player
 * events are turned into leanback callbacks, mostly through onStateChanged. While progress updates
 * are enabled, a main-thread handler reposts updateProgress every updatePeriodMs. The prepared
 * flag stores the last reported prepared state, so onPreparedStateChanged fires only on a change.
 * Detaching removes the listener and stops the progress loop.
 */
package ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.leanback.media.PlaybackGlueHost;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.pritetix.leanback.fragment.LeanbackPlaybackFragment;

/**
 * Lets the leanback playback controls drive the session's ExoPlayer and follow its state. While
 * progress updates are on, position and buffer are reported every updatePeriodMs. The end of the
 * media and errors also go to the playback screen's callback.
 */
public class PlayerAdapter extends androidx.leanback.media.PlayerAdapter implements Player.Listener {

    /**
     * How far rewind and fast-forward move.
     */
    private static final long SEEK_STEP_MS = 10_000;

    private final Context context;
    private final LeanbackPlaybackFragment.PlaybackCallback playbackCallback;
    private final SimpleExoPlayer player;
    private final int updatePeriodMs;
    /**
     * Bound to the main looper, so progress callbacks run on the UI thread whichever thread
     * enables them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Prepared state as last told to the callback.
     */
    private boolean prepared;

    /**
     * Reposts itself after each report, so the loop runs until removeCallbacks stops it.
     */
    private final Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            getCallback().onCurrentPositionChanged(PlayerAdapter.this);
            getCallback().onBufferedPositionChanged(PlayerAdapter.this);
            handler.postDelayed(this, updatePeriodMs);
        }
    };

    public PlayerAdapter(Context context, LeanbackPlaybackFragment.PlaybackCallback playbackCallback, SimpleExoPlayer player, int updatePeriodMs) {
        this.context = context;
        this.playbackCallback = playbackCallback;
        this.player = player;
        this.updatePeriodMs = updatePeriodMs;
    }

    @Override
    public void onAttachedToHost(PlaybackGlueHost host) {
        player.addListener(this);
        // Resetting makes a player that is already READY report as prepared: isPrepared() is true,
        // which differs from false, so the callback fires.
        prepared = false;
        onStateChanged();
    }

    @Override
    public void onDetachedFromHost() {
        player.removeListener(this);
        // Stops the loop so no report is posted after detaching.
        setProgressUpdatingEnabled(false);
    }

    @Override
    public void setProgressUpdatingEnabled(boolean enabled) {
        // Removing first means enabling twice still runs only one loop.
        handler.removeCallbacks(updateProgress);
        if (enabled) {
            handler.post(updateProgress);
        }
    }

    @Override
    public boolean isPrepared() {
        // ENDED counts as prepared, so the controls stay usable after the end.
        return player.getPlaybackState() == Player.STATE_READY || player.getPlaybackState() == Player.STATE_ENDED;
    }

    @Override
    public boolean isPlaying() {
        int state = player.getPlaybackState();
        // BUFFERING with playWhenReady counts as playing.
        return state != Player.STATE_IDLE && state != Player.STATE_ENDED && player.getPlayWhenReady();
    }

    @Override
    public void play() {
        if (player.getPlaybackState() == Player.STATE_ENDED) {
            // After the end, play restarts from the default position instead of staying at the
            // end.
            player.seekToDefaultPosition();
        }
        player.play();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    @Override
    public void rewind() {
        // Clamped at 0: at 4000 ms, a rewind seeks to 0.
        player.seekTo(Math.max(0, player.getCurrentPosition() - SEEK_STEP_MS));
    }

    @Override
    public void fastForward() {
        long duration = getDuration();
        long position = player.getCurrentPosition() + SEEK_STEP_MS;
        // An unknown duration (-1) gives no upper clamp; with a duration of 60000 ms and a
        // position of 55000 ms, the target 65000 becomes 60000.
        player.seekTo(duration >= 0 ? Math.min(position, duration) : position);
    }

    @Override
    public long getDuration() {
        long duration = player.getDuration();
        // An unset duration becomes -1, which fastForward treats as unknown.
        return duration == C.TIME_UNSET ? -1 : duration;
    }

    @Override
    public long getCurrentPosition() {
        // While idle there is no position, so -1 is reported.
        return player.getPlaybackState() == Player.STATE_IDLE ? -1 : player.getCurrentPosition();
    }

    @Override
    public long getBufferedPosition() {
        return player.getBufferedPosition();
    }

    private void onStateChanged() {
        if (prepared != isPrepared()) {
            prepared = isPrepared();
            getCallback().onPreparedStateChanged(this);
        }
        // Every state change pushes play, buffering, duration and positions, so the controls never
        // keep stale values.
        getCallback().onPlayStateChanged(this);
        getCallback().onBufferingStateChanged(this, player.getPlaybackState() == Player.STATE_BUFFERING);
        getCallback().onDurationChanged(this);
        getCallback().onCurrentPositionChanged(this);
        getCallback().onBufferedPositionChanged(this);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        onStateChanged();
        // The general state update runs first; the end of the media then also goes to leanback's
        // completion and the screen's callback.
        if (state == Player.STATE_ENDED) {
            getCallback().onPlayCompleted(this);
            playbackCallback.onPlaybackCompleted();
        }
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        getCallback().onPlayStateChanged(this);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // The width is scaled by the pixel aspect ratio: 720 wide at 1.5 reports 1080.
        getCallback().onVideoSizeChanged(this, (int) (width * pixelWidthHeightRatio), height);
    }

    /**
     * The error type is passed on as the error code (0 for a source error); errors of other types
     * are also shown in a dialog.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        getCallback().onError(this, error.type, error.getMessage());
        if (error.type != ExoPlaybackException.TYPE_SOURCE) {
            playbackCallback.showErrorDialog(error.getMessage());
        }
    }
}
