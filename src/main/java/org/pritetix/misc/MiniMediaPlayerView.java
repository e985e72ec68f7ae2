package org.pritetix.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.voanews.voazh.R;

import org.pritetix.RfeApplication;
import org.pritetix.model.entity.base.Media;

import playback.MiniPlayerListener;
import player.MediaPlayerController;

/**
 * The small player bar shown at the bottom of a screen while something plays: the media's title,
 * play/pause and close (which ends playback). A click elsewhere opens the full player.
 */
public class MiniMediaPlayerView extends FrameLayout {

    public interface OnOpenListener {
        void onOpen();
    }

    private final TextView titleView;
    private final ImageButton playButton;

    private final MiniPlayerListener broadcastListener = new MiniPlayerListener() {
        @Override
        public void onPlayerPrepared() {
            startUpdates();
        }

        @Override
        public void onPlaybackStarted() {
            startUpdates();
        }

        @Override
        public void onPlaybackPaused() {
            startUpdates();
        }
    };

    public MiniMediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_mini_player, this);
        titleView = findViewById(R.id.mini_player_title);
        playButton = findViewById(R.id.mini_player_play);
        playButton.setOnClickListener(v -> togglePlayback());
        findViewById(R.id.mini_player_close).setOnClickListener(v -> getPlayer().stop());
    }

    private static MediaPlayerController getPlayer() {
        return RfeApplication.getInstance().getPlayer();
    }

    private void togglePlayback() {
        if (getPlayer().isPaused()) {
            getPlayer().resume();
        } else {
            getPlayer().pause();
        }
    }

    public void setOnOpenListener(OnOpenListener listener) {
        setOnClickListener(v -> listener.onOpen());
    }

    /**
     * The listener that keeps this view up to date with the player's broadcasts.
     */
    public MiniPlayerListener getMediaPlayerBroadcastListener() {
        return broadcastListener;
    }

    /**
     * Shows the player's current media and whether it plays.
     */
    public void startUpdates() {
        Media media = getPlayer().getCurrentMedia();
        if (media != null) {
            titleView.setText(media.getTitle());
        }
        playButton.setImageResource(getPlayer().isPaused() ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause);
    }

    public void stopUpdates() {
    }
}
