/*
 * Plays the media held by the shared AppSession inside a leanback PlaybackSupportFragment. On
 * resume it gives the session its texture view and, if there is current media, builds a
 * PlayerAdapter and a PlayerGlue around the session's player. It then fills a rows adapter with
 * the controls row and a row of related media. It listens to AppSession for media changes until it
 * is destroyed. On pause it drops its player, glue and adapter references, so the next resume
 * rebuilds them. Playback events come back through PlaybackCallback, which finishes the host,
 * shows an error, or opens NextActivity when auto-play applies.
 */
package org.pritetix.leanback.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.PlaybackSupportFragment;
import androidx.leanback.app.PlaybackSupportFragmentGlueHost;
import androidx.leanback.media.PlaybackGlue;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.voanews.voazh.R;

import org.pritetix.leanback.activity.NextActivity;
import org.pritetix.leanback.utils.VideoTextureView;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.NetworkUtils;
import org.pritetix.utils.PreferenceUtils;

import logging.Logger;

import player.AppSession;
import player.PlayerGlue;

import presenter.VideoCardPresenter;

import ui.MessageDialog;
import ui.MediaUpdateListener;
import ui.PlayerAdapter;

public class LeanbackPlaybackFragment extends PlaybackSupportFragment implements MediaUpdateListener {
    /**
     * Intent extra key read in onResume. When the host activity's intent has it, its value
     * replaces nextScreenShown after updateMediaDetails has reset the flag.
     */
    public static String nextScreenShownExtra = "next_screen_shown";

    private PlayerAdapter playerAdapter;
    private PlayerGlue playerGlue;
    private SimpleExoPlayer player;
    private ArrayObjectAdapter relatedAdapter;
    private VideoTextureView videoTextureView;
    /**
     * Keeps NextActivity from opening more than once per media item; updateMediaDetails resets it
     * to false whenever it applies a media item.
     */
    private boolean nextScreenShown;

    private OnItemViewClickedListener itemClickListener = (itemViewHolder, item, rowViewHolder, row) ->
            onItemClicked(itemViewHolder, item, rowViewHolder, row);

    private final PlaybackCallback playbackCallback = new PlaybackCallback() {
        private void startNextScreen() {
            LeanbackPlaybackFragment.this.startActivity(new Intent(LeanbackPlaybackFragment.this.getActivity(), NextActivity.class));
        }

        private void finishActivity() {
            LeanbackPlaybackFragment.this.finishHost();
        }

        @Override
        public void onFinishRequested() {
            // Each callback first checks isAdded and isResumed, so events that arrive once the
            // fragment is off screen are dropped. runOnUiThread moves the activity work to the
            // main thread, whichever thread the adapter calls from.
            if (LeanbackPlaybackFragment.this.isAdded() && LeanbackPlaybackFragment.this.isResumed()) {
                LeanbackPlaybackFragment.this.requireActivity().runOnUiThread(this::finishActivity);
            }
        }

        @Override
        public void showErrorDialog(String errorMessage) {
            if (LeanbackPlaybackFragment.this.isAdded() && LeanbackPlaybackFragment.this.isResumed()) {
                MessageDialog.newInstance(errorMessage).show(LeanbackPlaybackFragment.this.requireActivity().getFragmentManager(), MessageDialog.class.getSimpleName());
            }
        }

        @Override
        public void onPlaybackCompleted() {
            if (LeanbackPlaybackFragment.this.isAdded() && LeanbackPlaybackFragment.this.isResumed()) {
                // Auto-play starts only when the preference is on, no next screen was opened yet,
                // the session has a next item, and the current item is not live. For example, a
                // finished live stream never opens NextActivity.
                if (PreferenceUtils.isAutoPlayEnabled() && !nextScreenShown && AppSession.getInstance().hasNextMedia()
                        && !AppSession.getInstance().getCurrentMedia().isLive()) {
                    LeanbackPlaybackFragment.this.requireActivity().runOnUiThread(this::startNextScreen);
                    // The playback activity is finished right after the start is requested, so it
                    // does not stay beneath NextActivity.
                    LeanbackPlaybackFragment.this.getActivity().finish();
                    nextScreenShown = true;
                }
            }
        }
    };

    /**
     * Only references are dropped; the player belongs to AppSession and is not released here, and
     * a later initializePlayer asks AppSession for it again.
     */
    private void releasePlayer() {
        player = null;
        playerGlue = null;
        playerAdapter = null;
    }

    private void initializePlayer() {
        player = AppSession.getInstance().getPlayer();
        playerAdapter = new PlayerAdapter(requireContext(), playbackCallback, player, 16);
        playerGlue = new PlayerGlue(requireContext(), playerAdapter);
        playerGlue.setHost(new PlaybackSupportFragmentGlueHost(this));

        playerGlue.addPlayerCallback(new PlaybackGlue.PlayerCallback() {
            @Override
            public void onPlayCompleted(PlaybackGlue adapter) {
                super.onPlayCompleted(adapter);
                finishHost();
            }

            @Override
            public void onPreparedStateChanged(PlaybackGlue adapter) {
                super.onPreparedStateChanged(adapter);
                // Once the glue reports it is prepared, the controls are hidden with animation and
                // playback starts without any user input.
                if (adapter.isPrepared()) {
                    LeanbackPlaybackFragment.this.hideControlsOverlay(true);
                    adapter.play();
                }
            }
        });
        // Controls start hidden without animation, and the glue's auto-hide timer is turned off.
        hideControlsOverlay(false);
        playerGlue.setControlsOverlayAutoHideEnabled(false);
        // createRowsAdapter reads playerGlue, so it must run after the glue is built above.
        setAdapter(createRowsAdapter());
        // A player that has already ended is moved back to its default position, so the new screen
        // can start playback again.
        if (player.getPlaybackState() == Player.STATE_ENDED) {
            player.seekToDefaultPosition();
        }
    }

    private void finishHost() {
        if (isAdded())
            requireActivity().finish();
    }

    private void loadBackgroundImage(String url) {
        // Sizing the image needs the activity's display, so a detached fragment skips the load.
        if (getContext() == null || getActivity() == null) { return; }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The image URL is resized to the display width in pixels before loading.
        String urlOptimized = AppUtils.getResizedImageUrl(url, displayMetrics.widthPixels, 0);
        Glide.with(this.getContext()).asBitmap().load(urlOptimized).centerCrop().error(R.drawable.image_placeholder_scaling).dontAnimate().into(
                new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                Drawable drawable = new BitmapDrawable(getResources(), resource);
                // The Glide callback can run after the fragment has lost its activity, so the view
                // is touched only while an activity is present.
                if (getActivity() != null) {
                    LeanbackPlaybackFragment.this.getActivity().findViewById(R.id.playback_controls_fragment).setBackground(drawable);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) { }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (getActivity() != null) {
                    LeanbackPlaybackFragment.this.getActivity().findViewById(R.id.playback_controls_fragment).setBackground(errorDrawable);
                }
            }
        });
    }

    private void updateMediaDetails() {
        Media media = AppSession.getInstance().getCurrentMedia();
        if (media != null) {
            // The player is built lazily because onPause clears it. With no current media nothing
            // is built, and onMediaCleared asks for the host to finish.
            if (player == null) initializePlayer();
            nextScreenShown = false;
            playerGlue.setMedia(media);
            playerGlue.setTitle(media.getTitle());
            playerGlue.setSubtitle(media.getIntroduction());
            playerGlue.setSeekEnabled(!media.isLive());

            // The existing related cards are rebound in place; the list itself is not reloaded
            // here.
            relatedAdapter.notifyArrayItemRangeChanged(0, relatedAdapter.size());

            if (media instanceof Audio) {
                loadBackgroundImage(((Audio) media).getWideImage());
            }
        } else {
            onMediaCleared();
        }
    }

    private ArrayObjectAdapter createRowsAdapter() {
        ClassPresenterSelector selector = new ClassPresenterSelector();
        // Presenters are chosen by the row's runtime class: the glue's controls row gets the
        // glue's presenter, and each ListRow gets a ListRowPresenter.
        selector.addClassPresenter(playerGlue.getControlsRow().getClass(), playerGlue.getPlaybackRowPresenter());
        selector.addClassPresenter(ListRow.class, new ListRowPresenter());

        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(selector);
        rowsAdapter.add(playerGlue.getControlsRow());
        relatedAdapter = new ArrayObjectAdapter(new VideoCardPresenter(requireContext(), R.style.RelatedCardStyle));
        // Related items are read from AppSession once here, and onMediaUpdated replaces them
        // later.
        relatedAdapter.addAll(0, AppSession.getInstance().getRelatedMedia());
        rowsAdapter.add(new ListRow(relatedAdapter));

        setOnItemViewClickedListener(itemClickListener);

        return rowsAdapter;
    }

    private void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        // A click switches media only when the device is online and the item is a Video or Audio
        // with a playback URL that differs from the current item. Clicking the item already
        // playing does nothing.
        if (NetworkUtils.isConnected(requireContext()) && (item instanceof Video || item instanceof Audio)) {
            Media media = (Media) item;
            if (media.getPlaybackUrl() != null && !media.equals(AppSession.getInstance().getCurrentMedia())) {
                AppSession.getInstance().setCurrentMedia(media);
                updateMediaDetails();
            }
        }
    }

    /**
     * Implementation of {@link MediaUpdateListener}.
     */
    @Override
    public void onMediaUpdated(Media media) {
        // Unlike updateMediaDetails, this path leaves nextScreenShown alone and takes the
        // background from getImage. A null media still refreshes the related row below.
        if (media != null) {
            if (player == null) initializePlayer();
            if (playerGlue != null) {
                playerGlue.setMedia(media);
                playerGlue.setTitle(media.getTitle());
                playerGlue.setSubtitle(media.getIntroduction());
                playerGlue.setSeekEnabled(!media.isLive());
            }
            if (media instanceof Audio) {
                loadBackgroundImage(media.getImage());
            }
        }
        // Until createRowsAdapter has run there is no related adapter, so the related row is
        // refreshed only once the rows exist.
        if (relatedAdapter == null) return;
        relatedAdapter.clear();
        relatedAdapter.addAll(0, AppSession.getInstance().getRelatedMedia());
        relatedAdapter.notifyArrayItemRangeChanged(0, relatedAdapter.size());
    }

    public void syncPlaybackState() {
        // Stores false when the glue has already been dropped by onPause.
        AppSession.getInstance().setWasPlaying(playerGlue != null && playerGlue.isPlaying());
    }

    @Override
    public void onMediaCleared() {
        this.playbackCallback.onFinishRequested();
    }

    /**
     * rewind and fastForward go straight to playerGlue, which exists from a resume that found
     * media until the next pause.
     */
    public void rewind() {
        playerGlue.rewind();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so updates also reach the fragment while it is
        // paused. In that state the player references are null and onMediaUpdated rebuilds them.
        AppSession.getInstance().addMediaUpdateListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // The texture view is inserted at index 0, so it sits beneath the leanback controls that
        // the base view draws.
        videoTextureView = (VideoTextureView) LayoutInflater.from(getActivity()).inflate(R.layout.tv_video_texture, rootView, false);
        rootView.addView(videoTextureView, 0);
        setBackgroundType(BG_DARK);
        return rootView;
    }

    public void fastForward() {
        playerGlue.fastForward();
    }

    @Override
    protected void onError(int errorCode, CharSequence errorMessage) {
        // Only a source error is logged and closes the screen. Other errors are ignored.
        if (errorCode == ExoPlaybackException.TYPE_SOURCE) {
            Logger.error(String.format("Source Error - %s", errorMessage));
            finishHost();
        }
    }

    @Override
    protected void onVideoSizeChanged(int width, int height) {
        // Width over height; for example, 1920x1080 gives about 1.78.
        videoTextureView.setVideoWidthHeightRatio((float) width / (float) height);
    }

    @Override
    public void onDestroy() {
        // The playing flag is cleared before teardown, so the session no longer reports this
        // screen as playing.
        AppSession.getInstance().setWasPlaying(false);
        super.onDestroy();
        AppSession.getInstance().removeMediaUpdateListener(this);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onPause() {
        super.onPause();
        // The session hears of the pause before the references are dropped.
        AppSession.getInstance().onHostPaused();
        releasePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The session gets the video view before updateMediaDetails builds the player. The
        // next-screen extra is read afterwards because updateMediaDetails resets nextScreenShown
        // to false.
        AppSession.getInstance().setVideoView(videoTextureView);
        updateMediaDetails();
        if (isAdded()) {
            Intent intent = requireActivity().getIntent();
            if (intent.hasExtra(nextScreenShownExtra))
                nextScreenShown = intent.getBooleanExtra(nextScreenShownExtra, false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with onHostPaused in onPause to tell the session when this host becomes visible.
        AppSession.getInstance().onHostStarted();
    }

    /**
     * Passed to PlayerAdapter, which reports playback completion, errors and finish requests back
     * through it.
     */
    public interface PlaybackCallback {
        void showErrorDialog(String errorMessage);
        void onPlaybackCompleted();
        void onFinishRequested();
    }
}
