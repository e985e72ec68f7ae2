package org.pritetix;

import android.app.Application;

import api.LiveFeedManager;

import app.jobs.NewsCastCheckJob;

import com.evernote.android.job.JobManager;

import io.paperdb.Paper;

import org.pritetix.notification.NotificationChannelSetup;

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
        NotificationChannelSetup.setup(this);
        JobManager.create(this).addJobCreator(tag -> tag.equals("NewsCastCheckJob") ? new NewsCastCheckJob() : null);
    }

    public LiveFeedManager getLiveFeedManager() {
        return liveFeedManager;
    }
}
