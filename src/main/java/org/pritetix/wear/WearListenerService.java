/*
 * Receives messages from a paired wearable and dispatches them on the message path. Two paths
 * answer with data from WearDataProvider, and two pass the payload to ArticleAction. Any received
 * message first records the wearable as connected in preferences.
 */
package org.pritetix.wear;

import logging.Logger;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import org.pritetix.utils.PreferenceUtils;
import org.pritetix.wear.data.WearDataProvider;
import org.pritetix.wear.data.WearDataProviderBase;

/**
 * Handles messages from a wearable; the requested action is encoded in the path string of an
 * incoming message, and the matching function is called for it
 */
public class WearListenerService extends WearableListenerService {

    private static final String TAG = "RFE App Wear service";

    /**
     * The payload must be "articleId-serviceId". For example, "123-45" becomes execute("123",
     * "45"). "123-45-6" gives three parts, and "123-" gives one because split drops trailing empty
     * strings, so both are rejected. The bytes are decoded with the platform default charset.
     */
    private void prepareAction(byte[] data, ArticleAction.Action action) {
        if (data == null) {
            Logger.debug("Empty data");
            return;
        }
        String str = new String(data);
        String[] arr = str.split("-");
        if (arr.length != 2) {
            Logger.debug("Wrong data");
            return;
        }
        new ArticleAction(this, action).execute(arr[0], arr[1]);
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        Logger.debug("onMessageReceived: %s", messageEvent.toString());

        //Any received message from the wearable marks it as connected
        //to enable sending data to wear
        PreferenceUtils.setWearConnected(true);
        final byte[] data = messageEvent.getData();
        // Paths not listed here are ignored. The isWearConnected checks below read the flag that
        // was written just above.
        switch (messageEvent.getPath()) {
            case "/requestTopStories":
                Logger.debug("onMessageReceived - path top stories");
                WearDataProviderBase topStoriesProvider = new WearDataProvider();
                if(!PreferenceUtils.isWearConnected()) {
                    // When the flag reads false, an error is prepared for the wearable instead of
                    // the top stories.
                    topStoriesProvider.prepareError(this);
                } else {
                    topStoriesProvider.provide(this);
                }
                break;

            case "/requestPrimaryService":
                Logger.debug("onMessageReceived - path primary service");
                WearDataProviderBase primaryServiceProvider = new WearDataProvider();
                //Check for connection
                if(PreferenceUtils.isWearConnected()) {
                    primaryServiceProvider.providePrimaryService(this);
                }
                break;

            case "/openArticle":
                Logger.debug("onMessageReceived - path open article");
                prepareAction(data, ArticleAction.Action.OPEN_ARTICLE);
                break;

            case "/saveToBookmark":
                Logger.debug("onMessageReceived - path to bookmark");
                prepareAction(data, ArticleAction.Action.SAVE_BOOKMARK);
                break;
        }
    }
}
