package org.pritetix.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    private static final String KEY_UPDATE_REMIND_TIME = "update_remind_time";
    private static final String KEY_PUSH_ENABLED = "push_enabled";

    private static SharedPreferences getPreferences() {
        Context context = ResourceUtils.getContext();
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * When the user last put off the recommended update, in epoch milliseconds; 0 if never.
     */
    public static long getLastRecommendedUpdateCheck() {
        return getPreferences().getLong(KEY_UPDATE_REMIND_TIME, 0);
    }

    public static void setUpdateRemindTime(long time) {
        getPreferences().edit().putLong(KEY_UPDATE_REMIND_TIME, time).apply();
    }

    /**
     * Whether pushes are shown; on until the user turns them off.
     */
    public static boolean isPushEnabled() {
        return getPreferences().getBoolean(KEY_PUSH_ENABLED, true);
    }
}
