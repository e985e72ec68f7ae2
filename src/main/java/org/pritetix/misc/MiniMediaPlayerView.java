package org.pritetix.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import playback.MiniPlayerListener;

/**
 * The small player bar shown at the bottom of a screen while something plays; a click opens the
 * full player.
 */
public class MiniMediaPlayerView extends FrameLayout {

    public interface OnOpenListener {
        void onOpen();
    }

    private final MiniPlayerListener broadcastListener = new MiniPlayerListener() {
    };

    public MiniMediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    public void startUpdates() {
    }

    public void stopUpdates() {
    }
}
