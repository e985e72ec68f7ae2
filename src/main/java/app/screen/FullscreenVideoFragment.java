/*
 * Plays the app's shared media player full screen: the fragment owns a video surface, a seek bar
 * and a progress bar, and serves as the MediaPlayerView that MediaPlayerPresenter drives. The
 * nested VideoPlayer adapts the shared MediaPlayerController for the presenter, pointing its
 * ExoPlayer at a SurfaceHolder, turning player events into presenter calls and posting progress
 * once a second on the main thread. The fragment hands the holder to the presenter's player when
 * the surface is created and again on each resume, while a MediaPlayerBroadcastReceiver around the
 * presenter's player callback is registered only between onResume and onPause. Seek bar drags
 * change only the time label until release, when the seek is made.
 */
package app.screen;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.video.VideoSize;
import com.voanews.voazh.R;

import app.base.FragmentConfig;
import app.databinding.FullscreenVideoBinding;
import app.fragment.BaseFragment;
import app.viewmodel.MediaPlayerPresenter;

import playback.MediaPlayerBroadcastReceiver;
import player.MediaPlayerController;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import org.pritetix.RfeApplication;
import org.pritetix.model.entity.MediaShowWrapper;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.BindingUtils;
import org.pritetix.utils.DateUtils;

public class FullscreenVideoFragment extends BaseFragment<FullscreenVideoBinding, MediaPlayerPresenter, MediaPlayerPresenter.MediaPlayerView>
        implements
        MediaPlayerPresenter.MediaPlayerView,
        SurfaceHolder.Callback {

    /**
     * Created in onActivityCreated from the presenter's player callback; null before then.
     */
    private MediaPlayerBroadcastReceiver playbackListener;

    /**
     * Holder from the latest surfaceCreated, cleared in surfaceDestroyed; onResume passes it to
     * the player even while null, and surfaceCreated passes the real one later.
     */
    private SurfaceHolder surface;

    public static Bundle newArguments() {
        return new Bundle();
    }

    @Override
    public void openMore() {
        // Finishing the host activity leaves full screen; onPrevious does the same.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void setVideoAspectRatio(float ratio) {
        // The ratio reaches here from VideoPlayer.onVideoSizeChanged through the presenter.
        getBinding().videoSurface.setVideoWidthHeightRatio(ratio);
    }

    @Override
    public void reloadPlayer() {

    }

    @Override
    public void startAnimation(Animation.AnimationListener listener) {
        // Does nothing once the binding is gone, so a call after the view is destroyed is ignored.
        if (getBinding() != null) {

            Animation topAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.af_slide_out_top);
            Animation bottomAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.af_fade_out);

            // Only the top animation carries the listener, so the caller hears of one animation
            // ending, not two.
            topAnimation.setAnimationListener(listener);

            getBinding().controlsBackground.startAnimation(bottomAnimation);
            getBinding().topControls.startAnimation(topAnimation);
        }
    }

    @Override
    public void initToolbar() {

    }

    @Override
    public ToolbarConfig.Screens getToolbarConfig() {
        return ToolbarConfig.Screens.FULL_SCREEN_VIDEO_PLAYER;
    }

    @Override
    public FragmentConfig createLayoutConfig() {
        return new FragmentConfig(R.layout.fragment_video_fullscreen_player, getContext());
    }

    @Override
    public void onPrevious() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // FLAG_KEEP_SCREEN_ON stops the display from sleeping while this window is shown.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The receiver forwards player broadcasts to the presenter's player callback; it gets none
        // until onResume registers it.
        playbackListener = new MediaPlayerBroadcastReceiver(getViewModel().getPlayerCallback());

        getBinding().progressBar.setPadding(0, 0, 0, 0);
        getBinding().progressBar.setOnTouchListener((view, event) -> consumeTouch(view, event));
        getBinding().seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags reveal the controls and update the time label; progress set by
                // code is ignored here.
                if (fromUser) {
                    getViewModel().showControls();
                    getViewModel().positionText.set(DateUtils.formatDuration(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Seeking is flagged for the whole drag and cleared in onStopTrackingTouch
                // whatever the player state.
                getViewModel().setSeeking(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A seek is issued only when the player is prepared; otherwise the drag ends
                // without moving playback.
                if (getViewModel().getPlayer().isPrepared()) {
                    // The target is clamped to the known duration, e.g. a seek bar at 95000 with a
                    // duration of 90000 seeks to 90000; the progress bar shows it at once instead
                    // of waiting for the next progress report.
                    final int progress = Math.min(getViewModel().duration.get(), seekBar.getProgress());
                    if (getBinding() != null) {
                        getBinding().progressBar.setProgress(progress);
                    }

                    getViewModel().getPlayer().seekTo(progress);
                }
                getViewModel().setSeeking(false);
            }
        });

        // Registers this fragment for surface creation and destruction so the player gets the
        // surface as soon as it exists.
        getBinding().videoSurface.getHolder().addCallback(this);

        // Clears the host's title for the full-screen view.
        getHostActivity().setTitle("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the register in onResume, so no player broadcasts are handled while paused.
        RfeApplication.getInstance().getPlayerBroadcastManager().unregister(playbackListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        RfeApplication.getInstance().getPlayerBroadcastManager().register(playbackListener);

        // Reattaches the surface and listener after a pause, since the surface may have survived
        // it and surfaceCreated may not fire again.
        getViewModel().getPlayer().setDisplay(surface, false);
        // Then the presenter redraws the controls for the current player state.
        getViewModel().refreshUi();
    }

    // Player

    // The progress bar only displays progress; its touches are swallowed
    private static boolean consumeTouch(View view, MotionEvent event) {
        return true;

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Stored so onResume can hand the same surface to the player again.
        surface = holder;
        getViewModel().getPlayer().setDisplay(surface, false);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the reference is dropped; the player isn't told here.
        surface = null;
    }

    @Override
    public void showMedia(Media media) {
        if (getBinding() != null) {
            // Media with a player image shows that image; null media, or media without one, gets
            // the audio-wave drawable on the audio background colour.
            if (media != null && media.hasPlayerImage()) {
                BindingUtils.setImageUrl(getBinding().playerImage, media.getImage());
            } else {
                getBinding().playerImage.setImageResource(R.drawable.audio_wave);
                getBinding().playerImage.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.article_detail_audio_background, null));
            }
        }
    }

    /**
     * Shows the app's shared player (MediaPlayerController) in the surface it is given, and
     * reports its state and progress (once a second while playing) to the presenter.
     */
    public static class VideoPlayer implements Player.Listener {

        private final MediaPlayerController controller;
        private final MediaPlayerPresenter presenter;
        /**
         * Bound to the main looper so progress reports reach the presenter on the UI thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * A single Runnable instance, so removeCallbacks can cancel the pending report by
         * identity.
         */
        private final Runnable progressTask = this::reportProgress;

        public VideoPlayer(MediaPlayerController controller, MediaPlayerPresenter presenter) {
            this.controller = controller;
            this.presenter = presenter;
        }

        public Media getCurrentMedia() {
            return controller.getCurrentMedia();
        }

        /**
         * Makes the media, in its playlist, the app player's current media and plays it from the
         * start.
         */
        public void play(Media media, List<Media> playlist) {
            // The middle argument is null, where the video show screen passes the show's category,
            // and playback starts at position 0.
            controller.play(new MediaShowWrapper(media, null, playlist), 0);
        }

        /**
         * Shows the video in the surface (none for null) and follows the player from now on.
         */
        public void setDisplay(SurfaceHolder holder, boolean keepScreenOn) {
            // Adds this as a listener, then sets the surface, then replays the current isPlaying
            // state so the presenter and the progress loop catch up at once instead of waiting for
            // the next change.
            controller.getPlayer().addListener(this);
            controller.getPlayer().setVideoSurfaceHolder(holder);
            onIsPlayingChanged(controller.getPlayer().isPlaying());
        }

        public boolean isPrepared() {
            return controller.isPrepared();
        }

        public boolean isPaused() {
            return controller.isPaused();
        }

        public void pause() {
            controller.pause();
        }

        public void resume() {
            controller.resume();
        }

        public void seekTo(int position) {
            controller.seekTo(position);
        }

        public boolean isSeekable() {
            // Reads seekability straight from ExoPlayer's current window rather than through the
            // controller.
            return controller.getPlayer().isCurrentWindowSeekable();
        }

        public boolean isLive() {
            return controller.isLive();
        }

        /**
         * In milliseconds.
         */
        public int getDuration() {
            return controller.getDuration();
        }

        public int getCurrentPosition() {
            return controller.getPosition();
        }

        public int getBufferedPercentage() {
            return controller.getBufferedPercentage();
        }

        /**
         * The media's address the player plays, null before it is prepared.
         */
        public String getPlayingUrl() {
            MediaItem item = controller.getPlayer().getCurrentMediaItem();
            return item == null ? null : item.playbackProperties.uri.toString();
        }

        /**
         * Stops following the shared player and takes the surface from it; playback goes on.
         */
        public void release() {
            // The pending progress report is removed first so no report fires after release.
            handler.removeCallbacks(progressTask);
            controller.getPlayer().removeListener(this);
            controller.getPlayer().clearVideoSurface();
        }

        private void reportProgress() {
            // Reports duration, position and buffer percentage, then reposts itself one second
            // later; the loop runs until onIsPlayingChanged or release removes the task.
            presenter.onProgress(getDuration(), getCurrentPosition(), getBufferedPercentage());
            handler.postDelayed(progressTask, 1000);
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            // Buffering maps to onBufferStart and ready to onMediaChanged; idle and ended states
            // are not reported.
            if (state == Player.STATE_BUFFERING) {
                presenter.onBufferStart();
            } else if (state == Player.STATE_READY) {
                presenter.onMediaChanged();
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            // Removing any pending task first keeps a single report chain, since reportProgress
            // posts a new one; two true events in a row still give one report a second.
            handler.removeCallbacks(progressTask);
            if (isPlaying) {
                presenter.onPlay();
                reportProgress();
            } else {
                // On a pause only the state is reported, and the progress loop stays stopped.
                presenter.onPause();
            }
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            // The ratio is display width over height, counting non-square pixels: 1280 by 720 with
            // a pixel ratio of 1.0 gives 1280 × 1.0 / 720 ≈ 1.78. A height of 0, as for an unknown
            // size, is skipped so no infinite or NaN ratio reaches the presenter.
            if (videoSize.height > 0) {
                presenter.onVideoAspectRatioChanged(videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height);
            }
        }
    }
}
