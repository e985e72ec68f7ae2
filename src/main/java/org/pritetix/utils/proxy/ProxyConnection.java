/*
 * Enumerates the proxy modes. Each mode pairs a stored integer value with a string resource for
 * its label, and fromValue maps a stored value back to its constant.
 */
package org.pritetix.utils.proxy;

import android.content.Context;

import androidx.annotation.StringRes;

import com.voanews.voazh.R;

import java.util.ArrayList;
import java.util.List;

public enum ProxyConnection {

    AUTO(0, R.string.proxy_auto),
    OFF(1, R.string.proxy_off),
    NEWNODE(2, R.string.proxy_auto),
    PSIPHON(3, R.string.proxy_auto);

    private final int value;
    private final @StringRes
    int title;
    ProxyConnection(int value, @StringRes int title) {
        this.value = value;
        this.title = title;
    }

    /**
     * Searches values() in order. An unknown value, such as 7, falls back to AUTO rather than
     * failing.
     */
    public static ProxyConnection fromValue(int value) {
        for (ProxyConnection c : values()) {
            if (c.getValue() == value) {
                return c;
            }
        }
        return AUTO;
    }

    /**
     * Lists only the AUTO and OFF labels, in that order, so picker indexes 0 and 1 match their
     * values.
     */
    public static String[] getTitles(Context context) {
        List<String> titles = new ArrayList<>();
        titles.add(context.getString(AUTO.title));
        titles.add(context.getString(OFF.title));
        return titles.toArray(new String[0]);
    }

    public String getTitle(Context context) {
        return context.getString(title);
    }

    public int getValue() {
        return value;
    }
}
