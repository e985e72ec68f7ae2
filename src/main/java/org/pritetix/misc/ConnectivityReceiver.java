/*
 * Turns each connectivity broadcast into one of two listener calls. The choice comes from asking
 * NetworkUtils whether the device is connected at that moment, not from the intent's extras.
 */
package org.pritetix.misc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.pritetix.utils.NetworkUtils;

/**
 * Hears the system's connectivity changes and tells its listener whether the device went online
 * or offline.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public interface ConnectivityListener {
        void onNetworkConnected();

        void onOfflineShown();
    }

    private ConnectivityListener listener;

    public void setListener(ConnectivityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before setListener, or after it is given null, are dropped.
        if (listener == null) {
            return;
        }
        if (NetworkUtils.isConnected(context)) {
            listener.onNetworkConnected();
        } else {
            listener.onOfflineShown();
        }
    }
}
