package org.pritetix.leanback.utils;

import android.content.Context;

import com.voanews.voazh.R;

/**
 * The TV autoplay setting: whether the next item plays when one ends.
 */
public enum AutoPlay {
    ON(1, R.string.tv_autoplay_on),
    OFF(0, R.string.tv_autoplay_off);

    private final int value;
    private final int titleRes;

    AutoPlay(int value, int titleRes) {
        this.value = value;
        this.titleRes = titleRes;
    }

    public int getValue() {
        return value;
    }

    public String getTitle(Context context) {
        return context.getString(titleRes);
    }

    /**
     * The setting with this value, or null if none has it.
     */
    public static AutoPlay fromValue(int value) {
        for (AutoPlay autoPlay : values()) {
            if (autoPlay.value == value) {
                return autoPlay;
            }
        }
        return null;
    }
}
