package org.pritetix.utils;

import android.content.Context;

import org.pritetix.RfeApplication;

public class ResourceUtils {

    public static Context getContext() {
        return RfeApplication.getInstance().getApplicationContext();
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }
}
