/*
 * Receives Firebase Cloud Messaging callbacks. A refreshed registration token is only written to
 * the debug log, and incoming messages are ignored.
 */
package org.pritetix.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import logging.Logger;

public class RfeFcmListenerService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        logToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    private void logToken(String token) {
        Logger.debug("Sending FCM register with token: %s", token);
    }
}
