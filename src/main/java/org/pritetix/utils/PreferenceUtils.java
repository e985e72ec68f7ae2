package org.pritetix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.pritetix.utils.proxy.ProxyConnection;

public class PreferenceUtils {

    private static final String KEY_UPDATE_REMIND_TIME = "update_remind_time";
    private static final String KEY_PROXY_CONNECTION = "proxy_connection";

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
     * The proxy mode the user chose; AUTO until one is chosen.
     */
    public static ProxyConnection getProxyConnection() {
        return ProxyConnection.fromValue(getPreferences().getInt(KEY_PROXY_CONNECTION, ProxyConnection.AUTO.getValue()));
    }

    public static void setProxyConnection(ProxyConnection connection) {
        getPreferences().edit().putInt(KEY_PROXY_CONNECTION, connection.getValue()).apply();
    }
}
