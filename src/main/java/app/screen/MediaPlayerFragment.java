/*
 * Full player screen. It attaches the presenter's player to a PlayerView whose built-in controller
 * is turned off, so this layout's own controls and seek bar drive playback. Between onResume and
 * onPause a broadcast receiver forwards player events to the presenter's listener. The presenter
 * calls back to pause or stop playback, close the screen, toggle the playlist, show the speed,
 * subtitle and fade-out, and save bookmarks.
 */
package app.screen;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.os.Bundle;
import android.widget.SeekBar;

import com.google.android.exoplayer2.ui.PlayerView;
import com.voanews.voazh.R;

import app.base.FragmentConfig;
import app.databinding.PlayerControlsBinding;
import app.fragment.BaseFragment;
import app.viewmodel.MediaPlayerViewModel;

import org.pritetix.RfeApplication;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.utils.DateUtils;

import playback.MediaPlayerBroadcastReceiver;

/**
 * The full player: the video (or the poster for audio) under the controls and the playlist of
 * MediaPlayerViewModel; a video's full-screen button opens it in FullscreenVideoFragment. While
 * resumed it hears the player's broadcasts.
 */
public class MediaPlayerFragment extends BaseFragment<PlayerControlsBinding, MediaPlayerViewModel, MediaPlayerViewModel.MediaPlayerView>
        implements MediaPlayerViewModel.MediaPlayerView {

    /**
     * A new receiver is created on each onResume and unregistered on the matching onPause.
     */
    private MediaPlayerBroadcastReceiver playerReceiver;

    /**
     * Dragging shows the time dragged to; the player seeks there when the drag ends.
     */
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags update the label. The bar's progress is used directly as the
            // position, both for this label and for seekTo, so its range must be in the player's
            // time unit.
            if (fromUser) {
                getBinding().currentTimeView.setText(DateUtils.formatDuration(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The seeking flag stays set for the whole drag.
            getViewModel().setSeeking(true);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            getViewModel().getPlayerManager().seekTo(seekBar.getProgress());
            // The seek is issued before the flag is cleared.
            getViewModel().setSeeking(false);
        }
    };

    @Override
    public FragmentConfig createLayoutConfig() {
        return new FragmentConfig(R.layout.player_controls, getContext());
    }

    @Override
    public ToolbarConfig.Screens getToolbarConfig() {
        return ToolbarConfig.Screens.FULL_SCREEN_VIDEO_PLAYER;
    }

    @Override
    public void initToolbar() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PlayerView videoView = view.findViewById(R.id.video_view);
        // The built-in ExoPlayer controller is turned off so that this layout's controls are the
        // only ones shown.
        videoView.setUseController(false);
        // The PlayerView shows the player held by the presenter's player manager.
        videoView.setPlayer(getViewModel().getPlayerManager().getPlayer());
        getBinding().seekBar.setOnSeekBarChangeListener(seekBarListener);
        // Full screen opens FullscreenVideoFragment in a separate full-screen activity.
        getBinding().fullscreenButton.setOnClickListener(v -> startActivity(SimpleFragmentActivity.builder(getContext(),
                FullscreenVideoFragment.class).setArguments(FullscreenVideoFragment.newArguments()).setFullScreen(true).build()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered before the presenter resumes playback and shows the controls.
        playerReceiver = new MediaPlayerBroadcastReceiver(getViewModel().getPlayerListener());
        RfeApplication.getInstance().getPlayerBroadcastManager().register(playerReceiver);
        getViewModel().onPlaybackResumed();
        getViewModel().showControls();
    }

    @Override
    public void onPause() {
        // Unregisters the receiver from the matching onResume, before super.onPause runs.
        RfeApplication.getInstance().getPlayerBroadcastManager().unregister(playerReceiver);
        super.onPause();
    }

    @Override
    public void stopPlayback() {
        getViewModel().getPlayerManager().stop();
    }

    @Override
    public void pause() {
        getViewModel().getPlayerManager().pause();
    }

    @Override
    public void close() {
        // Closing the player finishes its whole hosting activity.
        requireActivity().finish();
    }

    @Override
    public void openPlaylistView() {
        View playlist = getBinding().playlistView;
        // Each call toggles the playlist between VISIBLE and GONE.
        playlist.setVisibility(playlist.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setSpeed(float speed) {
        // The speed is formatted by the player_speed string resource.
        getBinding().speedView.setText(getString(R.string.player_speed, speed));
    }

    @Override
    public void refresh() {
        // Refreshing is left to the presenter's refreshState.
        getViewModel().refreshState();
    }

    @Override
    public SeekBar.OnSeekBarChangeListener getSeekBarListener() {
        return seekBarListener;
    }

    @Override
    public void addBookmark(Bookmark bookmark) {
        // The call is skipped while no host activity is attached.
        if (getHostActivity() != null) {
            getHostActivity().downloadBookmarkIfAllowed(bookmark);
        }
    }

    @Override
    public void setCategory(Category category, boolean messageServiceEnabled) {
        // Only the category's name is shown, as the subtitle.
        getBinding().subtitleView.setText(category.getName());
    }

    /**
     * The controls fade out.
     */
    @Override
    public void startAnimation(Animation.AnimationListener animationListener) {
        Animation fadeOut = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        // The presenter's listener receives the fade animation's events.
        fadeOut.setAnimationListener(animationListener);
        getBinding().controlsLayout.startAnimation(fadeOut);
    }

    /**
     * The screen's orientation (Configuration.ORIENTATION_*).
     */
    @Override
    public int getLayoutMode() {
        return getResources().getConfiguration().orientation;
    }
}
