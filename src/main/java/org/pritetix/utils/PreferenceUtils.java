package org.pritetix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.pritetix.leanback.utils.AutoPlay;
import org.pritetix.utils.proxy.ProxyConnection;

public class PreferenceUtils {

    private static final String KEY_UPDATE_REMIND_TIME = "update_remind_time";
    private static final String KEY_AUTO_DOWNLOAD_ASKED = "auto_download_asked";
    private static final String KEY_AUTO_DOWNLOAD_ENABLED = "auto_download_enabled";
    private static final String KEY_PROXY_NOTICE_ENABLED = "proxy_notice_enabled";
    private static final String KEY_PUSH_ENABLED = "push_enabled";
    private static final String KEY_PROXY_CONNECTION = "proxy_connection";
    private static final String KEY_WEAR_CONNECTED = "wear_connected";
    private static final String KEY_WEAR_ENABLED = "wear_enabled";
    private static final String KEY_ONBOARDING_COMPLETED = "onboarding_completed";
    private static final String KEY_SERVICE_SELECTED = "service_selected";
    private static final String KEY_SETTINGS_VISITED = "settings_visited";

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

    public static void setPushEnabled(boolean enabled) {
        getPreferences().edit().putBoolean(KEY_PUSH_ENABLED, enabled).apply();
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

    /**
     * Whether a paired watch has asked for anything, which makes the phone send it data.
     */
    public static boolean isWearConnected() {
        return getPreferences().getBoolean(KEY_WEAR_CONNECTED, false);
    }

    public static void setWearConnected(boolean connected) {
        getPreferences().edit().putBoolean(KEY_WEAR_CONNECTED, connected).apply();
    }

    public static boolean isWearEnabled() {
        return getPreferences().getBoolean(KEY_WEAR_ENABLED, true);
    }

    /**
     * Whether the phone's first start (primary language, then region) ran to Home.
     */
    public static boolean isOnboardingCompleted() {
        return getPreferences().getBoolean(KEY_ONBOARDING_COMPLETED, false);
    }

    public static void setOnboardingCompleted(boolean completed) {
        getPreferences().edit().putBoolean(KEY_ONBOARDING_COMPLETED, completed).apply();
    }

    /**
     * Whether the user was asked about downloading saved audio and video for offline use.
     */
    public static boolean isAutoDownloadAsked() {
        return getPreferences().getBoolean(KEY_AUTO_DOWNLOAD_ASKED, false);
    }

    public static void setAutoDownloadAsked() {
        getPreferences().edit().putBoolean(KEY_AUTO_DOWNLOAD_ASKED, true).apply();
    }

    public static boolean isAutoDownloadEnabled() {
        return getPreferences().getBoolean(KEY_AUTO_DOWNLOAD_ENABLED, false);
    }

    public static void setAutoDownloadEnabled(boolean enabled) {
        getPreferences().edit().putBoolean(KEY_AUTO_DOWNLOAD_ENABLED, enabled).apply();
    }

    /**
     * Whether the bar telling that the app goes through a proxy may be shown; on until turned off.
     */
    public static boolean isProxyNoticeEnabled() {
        return getPreferences().getBoolean(KEY_PROXY_NOTICE_ENABLED, true);
    }

    private static final String KEY_AUTO_PLAY = "auto_play";
    private static final String KEY_INITIAL_SETUP_DONE = "initial_setup_done";

    /**
     * Whether the next video plays when one ends on TV; ON until chosen otherwise.
     */
    public static AutoPlay getAutoPlay() {
        AutoPlay autoPlay = AutoPlay.fromValue(getPreferences().getInt(KEY_AUTO_PLAY, AutoPlay.ON.getValue()));
        return autoPlay != null ? autoPlay : AutoPlay.ON;
    }

    public static void setAutoPlay(AutoPlay autoPlay) {
        getPreferences().edit().putInt(KEY_AUTO_PLAY, autoPlay.getValue()).apply();
    }

    public static boolean isAutoPlayEnabled() {
        return getAutoPlay() == AutoPlay.ON;
    }

    /**
     * The first start's language and region choice was made.
     */
    public static void setInitialSetupDone(boolean done) {
        getPreferences().edit().putBoolean(KEY_INITIAL_SETUP_DONE, done).apply();
    }

    /**
     * Whether the user has chosen the app's service; set by RfeApplication.setService.
     */
    public static boolean isServiceSelected() {
        return getPreferences().getBoolean(KEY_SERVICE_SELECTED, false);
    }

    public static void setServiceSelected() {
        getPreferences().edit().putBoolean(KEY_SERVICE_SELECTED, true).apply();
    }

    /**
     * The primary language counts as confirmed once a service of it was chosen.
     */
    public static boolean isLanguageConfirmed() {
        return isServiceSelected();
    }

    public static void setSettingsVisited(boolean visited) {
        getPreferences().edit().putBoolean(KEY_SETTINGS_VISITED, visited).apply();
    }
}
