/*
 * Drives a player screen through observable fields. It wraps the application's player in a
 * FullscreenVideoFragment.VideoPlayer with itself as listener. refreshUi and the onProgress
 * callback copy the current media, duration, position, buffered amount and play state into those
 * fields. Live streams take duration and position from the media and its publication time; other
 * media take them from the player. Controls auto-hide five seconds after being shown, through one
 * Handler whose queue is cleared on every show, tap and pause. The wrapper is released in
 * onDestroy.
 */
package app.viewmodel;

import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import app.data.BookmarkModel;

import java.util.ArrayList;
import java.util.Collections;

import org.pritetix.RfeApplication;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.DateUtils;

import playback.MiniPlayerListener;
import app.screen.FullscreenVideoFragment;

import app.base.BasePresenter;
import app.base.BaseView;

public class MediaPlayerPresenter extends BasePresenter<MediaPlayerPresenter.MediaPlayerView>
    implements MiniPlayerListener
{
    public final ObservableField<Media> currentMedia = new ObservableField<>();

    public final ObservableBoolean thumbnailVisible = new ObservableBoolean();
    public final ObservableBoolean playing = new ObservableBoolean();
    public final ObservableBoolean isSeekable = new ObservableBoolean();
    public final ObservableBoolean buffering = new ObservableBoolean();
    public final ObservableBoolean controlsVisible = new ObservableBoolean();
    public final ObservableBoolean isTablet = new ObservableBoolean();

    public final ObservableField<Integer> currentPosition = new ObservableField<>(0);
    public final ObservableField<Integer> duration = new ObservableField<>(0);
    public final ObservableField<String> durationText = new ObservableField<>();
    public final ObservableField<Integer> bufferedProgress = new ObservableField<>(0);
    public final ObservableField<String> positionText = new ObservableField<>();

    private FullscreenVideoFragment.VideoPlayer player;
    private Handler handler;

    /**
     * True while the user drags the seek bar; onProgress then leaves the position fields alone.
     */
    private boolean userSeeking;
    private final Runnable hideControlsTask = () -> hideControls();


    private void bindMediaInfo(Media media) {
        // thumbnailVisible follows the bookmark status of the media. Anything that is not Audio is
        // cast to Video, so any other Media subtype would throw ClassCastException.
        if (media instanceof Audio) {
            thumbnailVisible.set(BookmarkModel.isAudioBookmarked((Audio) media));
        } else {
            thumbnailVisible.set(BookmarkModel.isVideoBookmarked((Video) media));
        }
    }

    public MediaPlayerPresenter() {
        // The no-argument Handler binds to the looper of the thread that builds the presenter, and
        // the hide task runs there.
        player = new FullscreenVideoFragment.VideoPlayer(RfeApplication.getInstance().getPlayer(), this);
        handler = new Handler();
    }

    public FullscreenVideoFragment.VideoPlayer getPlayer() {
        return player;
    }

    @Override
    public void onBindView(MediaPlayerPresenter.MediaPlayerView view) {
        super.onBindView(view);
        // Each bind reloads the current media from the player; bookmark info is bound only when
        // there is one.
        currentMedia.set(player.getCurrentMedia());
        if (currentMedia.get() != null) {
            bindMediaInfo(currentMedia.get());
        }
    }

    public void onMoreClicked() {
        getView().openMore();
    }

    public void onPlayPauseClicked() {
        // Pausing clears the pending hide so the controls stay up. Starting shows the controls
        // with a fresh timer, then resumes a prepared player or plays the current media as a
        // one-item playlist.
        if (playing.get()) {
            handler.removeCallbacksAndMessages(null);
            player.pause();
        } else {
            showControls();
            if (player.isPrepared()) {
                player.resume();
            } else {
                player.play(player.getCurrentMedia(), new ArrayList<>(Collections.singletonList(player.getCurrentMedia())));
            }
        }
    }

    public void onPlayerTapped() {
        // Any pending hide is cancelled. If the controls are up they are hidden on the next
        // handler turn; otherwise they are shown with a new timer.
        handler.removeCallbacksAndMessages(null);
        if (controlsVisible.get()) {
            handler.post(hideControlsTask);
        } else {
            showControls();
        }
    }

    public void setSeeking(boolean userSeeking) {
        this.userSeeking = userSeeking;
    }

    public void showControls() {
        controlsVisible.set(true);
        handler.removeCallbacksAndMessages(null);
        // 5 * 1000 ms gives a five-second delay before hideControlsTask runs.
        handler.postDelayed(hideControlsTask, 5 * 1000);
    }

    private void hideControls() {
        // With a usable view the flag is cleared only when the view's animation ends; otherwise it
        // is cleared at once.
        if (getView() != null && getView().isContextValid()) {
            getView().startAnimation(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    controlsVisible.set(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            controlsVisible.set(false);
        }
    }

    public void refreshUi() {
        currentMedia.set(player.getCurrentMedia());
        getView().showMedia(currentMedia.get());
        // playing means the player is prepared and not paused.
        playing.set(!player.isPaused() && player.isPrepared());
        isSeekable.set(player.isSeekable());
        // For live media the duration comes from the media. The position text is the time since
        // publication, capped at the duration times 1000: published 10 minutes ago with a duration
        // of 3600 gives 600000 ms. For other media all values come from the player.
        if (player.isLive()) {
            duration.set(currentMedia.get().getDuration());
            durationText.set(currentMedia.get().getFormattedDuration());
            positionText.set(DateUtils.formatDuration(Math.min(System.currentTimeMillis() - currentMedia.get().getPubDateTimestamp(),currentMedia.get().getDuration() * 1000)));
            currentPosition.set(DateUtils.getLivePosition(currentMedia.get()));
        } else {
            duration.set(player.getDuration());
            durationText.set(DateUtils.formatDuration(duration.get()));
            // The buffered amount is a share of the duration: 200000 at 25 percent gives 50000.
            bufferedProgress.set((int) (duration.get() / 100f * player.getBufferedPercentage()));
            currentPosition.set(player.getCurrentPosition());
            // The shown position is capped at the duration.
            positionText.set(DateUtils.formatDuration(Math.min(currentPosition.get(), duration.get())));
        }

        if (currentMedia.get() != null) {
            bindMediaInfo(currentMedia.get());
        }
    }

    public void onNext() {
        refreshUi();
    }

    @Override
    public void onProxyConnected() {
        // A new wrapper is built around the application's current player before the view reloads
        // and the fields are refreshed; seeking is enabled here.
        player = new FullscreenVideoFragment.VideoPlayer(RfeApplication.getInstance().getPlayer(), this);
        isSeekable.set(true);
        getView().reloadPlayer();
        refreshUi();
    }

    @Override
    public void onMiniPlayerHidden() {
        getView().onPrevious();
    }

    public void onMediaChanged() {
        refreshUi();
    }

    public void onProgress(int duration, int currentPosition, int bufferingProgress) {
        if (player.isLive()) {
            this.duration.set(currentMedia.get().getDuration());
            durationText.set(currentMedia.get().getFormattedDuration());
            // Live progress ignores the reported position and buffered values and recomputes them
            // from the media.
            positionText.set(DateUtils.formatDuration(Math.min(System.currentTimeMillis() - currentMedia.get().getPubDateTimestamp(), duration)));
            this.currentPosition.set(DateUtils.getLivePosition(currentMedia.get()));
        } else {
            this.duration.set(duration);
            durationText.set(DateUtils.formatDuration(duration));
            bufferedProgress.set((int) (duration / 100f * bufferingProgress));
            // Duration and buffered amount still update during a user seek, but the position stays
            // where the user dragged it.
            if (!userSeeking) {
                this.currentPosition.set(currentPosition);
                positionText.set(DateUtils.formatDuration(Math.min(currentPosition, duration)));
            }
        }
    }

    public void onVideoAspectRatioChanged(float ratio) {
        getView().setVideoAspectRatio(ratio);
    }

    public void onPause() {
        playing.set(false);
    }

    public void onPlay() {
        playing.set(true);
        // Playing ends buffering; isSeekable follows the player.
        buffering.set(false);
        isSeekable.set(player.isSeekable());
    }

    public void onBufferStart() {
        buffering.set(true);
    }

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        positionText.set(DateUtils.formatDuration(0));
        durationText.set(DateUtils.formatDuration(0));
        isTablet.set(AppUtils.isTablet());
    }

    @Override
    public void onDestroy() {
        // The wrapper is released before the base teardown.
        player.release();
        super.onDestroy();
    }

    public MiniPlayerListener getPlayerCallback() {
        return this;
    }

    public interface MediaPlayerView extends BaseView {
        void showMedia(Media media);
        void startAnimation(Animation.AnimationListener listener);
        void setVideoAspectRatio(float ratio);
        void onPrevious();
        void openMore();
        void reloadPlayer();
    }
}
