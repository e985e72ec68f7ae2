package org.pritetix.utils;

import android.content.Context;
import android.content.res.Resources;

import org.pritetix.RfeApplication;

public class ResourceUtils {

    public static Context getContext() {
        return RfeApplication.getInstance().getApplicationContext();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }
}
