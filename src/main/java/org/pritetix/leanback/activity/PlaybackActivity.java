/*
 * Playback screen that maps game-controller triggers to seeking in the LeanbackPlaybackFragment
 * declared in its layout. Analog trigger axes and the L2/R2 buttons call rewind or fastForward.
 * When the user leaves the screen, the fragment stores whether it was playing.
 */
package org.pritetix.leanback.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.voanews.voazh.R;

import org.pritetix.leanback.fragment.LeanbackPlaybackFragment;

import base.SearchHost;

public class PlaybackActivity extends SearchHost {
    /**
     * Latch set when either trigger crosses 0.5 and cleared only when both triggers drop below
     * 0.45, so one pull seeks once. For example, 0.6 seeks, 0.48 does nothing, and 0.4 rearms the
     * latch.
     */
    private boolean axisActive = false;
    private LeanbackPlaybackFragment playbackFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_playback);
        playbackFragment = (LeanbackPlaybackFragment) getSupportFragmentManager().findFragmentById(R.id.playback_controls_fragment);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // very simple input check
        if (event.getAxisValue(MotionEvent.AXIS_LTRIGGER) > 0.5F && !axisActive) {
            playbackFragment.rewind();
            axisActive = true;
        } else if (event.getAxisValue(MotionEvent.AXIS_RTRIGGER) > 0.5F && !axisActive) {
            playbackFragment.fastForward();
            axisActive = true;
        } else if (event.getAxisValue(MotionEvent.AXIS_LTRIGGER) < 0.45F && event.getAxisValue(MotionEvent.AXIS_RTRIGGER) < 0.45F) {
            axisActive = false;
        }

        // While the latch is set, the motion event is reported as consumed, so the default
        // handling never sees a held trigger.
        return axisActive || super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BUTTON_L2) {
            playbackFragment.rewind();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_R2) {
            playbackFragment.fastForward();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (playbackFragment != null)
            playbackFragment.syncPlaybackState();
    }
}
