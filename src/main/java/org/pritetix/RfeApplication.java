package org.pritetix;

import android.app.Application;

import api.LiveFeedManager;

import io.paperdb.Paper;

/**
 * The application: sets up storage and holds the app-wide services.
 */
public class RfeApplication extends Application {

    private static RfeApplication instance;

    private final LiveFeedManager liveFeedManager = new LiveFeedManager();

    public static RfeApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Paper.init(this);
    }

    public LiveFeedManager getLiveFeedManager() {
        return liveFeedManager;
    }
}
