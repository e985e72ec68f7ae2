/*
 * Gets the application's context, resources, colours and strings for code that has no context of
 * its own. Each call goes through RfeApplication.getInstance(), which must already be set.
 */
package org.pritetix.utils;

import android.content.Context;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

import org.pritetix.RfeApplication;

public class ResourceUtils {

    public static Context getContext() {
        return RfeApplication.getInstance().getApplicationContext();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static int getColor(int colorId) {
        return ContextCompat.getColor(getContext(), colorId);
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }
}
