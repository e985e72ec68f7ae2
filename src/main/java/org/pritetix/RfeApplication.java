package org.pritetix;

import android.app.Application;

import api.ApiClientFactory;
import api.LiveFeedManager;

import com.onesignal.OneSignal;

import io.paperdb.Paper;

import org.pritetix.push.ArticleNotificationHandler;
import org.pritetix.utils.proxy.PsiphonProxyManager;
import org.pritetix.notification.NotificationChannelSetup;

import app.jobs.NewsCastCheckJob;

import com.evernote.android.job.JobManager;

/**
 * The application: sets up storage and holds the app-wide services.
 */
public class RfeApplication extends Application {

    private static RfeApplication instance;

    private final LiveFeedManager liveFeedManager = new LiveFeedManager();
    private PsiphonProxyManager proxyManager;

    public static RfeApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Paper.init(this);
        // OneSignal finds the push handler through the manifest meta-data; the tap handler is set here.
        OneSignal.setNotificationOpenedHandler(new ArticleNotificationHandler());
        proxyManager = new PsiphonProxyManager(this);
        NotificationChannelSetup.setup(this);
        JobManager.create(this).addJobCreator(tag -> tag.equals("NewsCastCheckJob") ? new NewsCastCheckJob() : null);
    }

    public LiveFeedManager getLiveFeedManager() {
        return liveFeedManager;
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
}
