package org.pritetix.utils;

import android.app.Activity;

import org.pritetix.leanback.activity.SimpleFragmentActivity;

/**
 * Shows the TV app's messages on the message screen.
 */
public class MessageUtils {

    public static void showMessage(Activity activity, int message) {
        activity.startActivity(SimpleFragmentActivity.createMessageIntent(activity, message));
    }
}
