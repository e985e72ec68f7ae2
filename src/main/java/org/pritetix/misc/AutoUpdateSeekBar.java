package org.pritetix.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Shows how far something running in real time has got (a programme on air, progress in
 * seconds): while on screen it moves on by one every second by itself.
 */
public class AutoUpdateSeekBar extends SeekBar {

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            setProgress(getProgress() + 1);
            postDelayed(this, 1000);
        }
    };

    public AutoUpdateSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(tick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
