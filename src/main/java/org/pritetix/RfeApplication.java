package org.pritetix;

import android.app.Application;

import api.ApiClientFactory;
import api.LiveFeedManager;

import app.data.AppConfig;
import app.databinding.Bindings;

import com.onesignal.OneSignal;

import io.paperdb.Paper;

import org.pritetix.model.entity.Service;
import org.pritetix.push.ArticleNotificationHandler;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.PsiphonProxyManager;
import org.pritetix.notification.NotificationChannelSetup;

import app.jobs.NewsCastCheckJob;
import app.jobs.ScheduledMediaJob;

import com.evernote.android.job.JobManager;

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
    private PsiphonProxyManager proxyManager;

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
        // OneSignal finds the push handler through the manifest meta-data; the tap handler is set here.
        OneSignal.setNotificationOpenedHandler(new ArticleNotificationHandler());
        proxyManager = new PsiphonProxyManager(this);
        NotificationChannelSetup.setup(this);
        JobManager.create(this).addJobCreator(tag -> tag.equals("NewsCastCheckJob") ? new NewsCastCheckJob() : null);
        JobManager.instance().addJobCreator(tag -> tag.equals(ScheduledMediaJob.TAG) ? new ScheduledMediaJob() : null);
    }

    public LiveFeedManager getLiveFeedManager() {
        return appState.liveFeedManager;
    }

    public AppState getAppState() {
        return appState;
    }

    public MediaPlayerController getPlayer() {
        return mediaPlayer;
    }

    public PlayerBroadcastManager getPlayerBroadcastManager() {
        return playerBroadcastManager;
    }

    public PsiphonProxyManager getProxyManager() {
        return proxyManager;
    }

    /**
     * The proxy changed: API clients are built anew, with the proxy now in force.
     */
    public void onProxyChanged() {
        ApiClientFactory.reset();
    }

    /**
     * Makes the service the app's current one (kept across starts); what was kept in memory for
     * the previous one is dropped.
     */
    public void setService(Service service) {
        AppConfig.setCurrentService(service);
        PreferenceUtils.setServiceSelected();
        appState.reset();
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
