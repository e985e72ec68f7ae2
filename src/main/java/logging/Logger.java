package logging;

import android.util.Log;

/**
 * The app's log: every message goes to the Android log under one tag.
 */
public class Logger {
    private static final String TAG = "App";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    /**
     * The message is a String.format pattern filled with the arguments.
     */
    public static void debug(String message, Object... args) {
        Log.d(TAG, String.format(message, args));
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message, Object... args) {
        Log.w(TAG, String.format(message, args));
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void error(Throwable throwable, String message) {
        Log.e(TAG, message, throwable);
    }

    /**
     * The message is a String.format pattern filled with the arguments.
     */
    public static void logException(Throwable throwable, String message, Object... args) {
        Log.e(TAG, String.format(message, args), throwable);
    }

    public static void logMessage(String message, Object... args) {
        Log.w(TAG, String.format(message, args));
    }
}
