package org.pritetix;

import android.app.Application;

import api.LiveFeedManager;

import app.databinding.Bindings;

import io.paperdb.Paper;

import playback.PlayerBroadcastManager;
import player.MediaPlayerController;

/**
 * The application: sets up storage and holds the app-wide services.
 */
public class RfeApplication extends Application {

    private static RfeApplication instance;

    private final AppState appState = new AppState();
    private final MediaPlayerController mediaPlayer = new MediaPlayerController();
    private PlayerBroadcastManager playerBroadcastManager;

    public static RfeApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Paper.init(this);
        Bindings.registerAll();
        playerBroadcastManager = new PlayerBroadcastManager(this);
    }

    public LiveFeedManager getLiveFeedManager() {
        return appState.liveFeedManager;
    }

    public AppState getAppState() {
        return appState;
    }

    public MediaPlayerController getMediaPlayer() {
        return mediaPlayer;
    }

    public PlayerBroadcastManager getPlayerBroadcastManager() {
        return playerBroadcastManager;
    }

    /**
     * The task was cleared: playback ends.
     */
    public void shutdown() {
        mediaPlayer.stop();
    }

    /**
     * What the app keeps in memory for the current service. Settings that may change the service
     * or its content reset it, so that it is fetched anew.
     */
    public static class AppState {
        private LiveFeedManager liveFeedManager = new LiveFeedManager();

        public void reset() {
            liveFeedManager = new LiveFeedManager();
        }
    }
}
