package app.jobs;

import logging.Logger;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import app.data.MediaRepository;

import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

import l6.l_2;
import l6.n_2;

import org.pritetix.misc.AppConfig;
import org.pritetix.misc.ItemResult;
import org.pritetix.model.entity.Video;
import org.pritetix.utils.MainThreadRunner;
import org.pritetix.utils.SchedulerProvider;

import session.AppSession;

import notifications.VideoNotifier;

public class NewsCastCheckJob extends Job {

    /**
     * Runs about hourly, with a 15-minute flex window that lets the scheduler shift each run.
     */
    private static final long intervalMillis = TimeUnit.MINUTES.toMillis(60);
    private static final long flexMillis = TimeUnit.MINUTES.toMillis(15);

    public static JobRequest buildPeriodicRequest() {
        JobRequest.c_2 builder = new JobRequest.c_2("NewsCastCheckJob");
        builder.B(false);
        builder.A(intervalMillis, flexMillis);
        return builder.v();
    }

    public static JobRequest buildOneTimeRequest() {
        JobRequest.c_2 builder = new JobRequest.c_2("NewsCastCheckJob");
        builder.B(false);
        builder.x(1L);
        return builder.v();
    }

    @Override
    protected Result q(Job.b_2 params) {
        if (AppConfig.getInstance().isNewscastEnabled()) {
            checkNewsCast();
        }

        return Result.SUCCESS;
    }

    private void checkNewsCast() {
        MediaRepository.getNewscast()
                .H(NewsCastCheckJob::selectVideoSource)
                .k(SchedulerProvider.applySchedulers())
                .h0(this::onVideoLoaded, this::handleError);
    }

    private static n_2 selectVideoSource(ItemResult result) throws Throwable {
        if (result.isEmpty()) {
            return l_2.B();
        } else
            return l_2.T((Video) result.getValue());
    }

    private void onVideoLoaded(Video video) {
        // The session gets the video before the dedupe check, so it updates even when no
        // notification follows.
        AppSession.getInstance().setNewscast(video);

        // The id is marked before the notification is posted, so a later run that finds it marked
        // skips it.
        if (MediaRepository.isNewscastNotified(video.getId())) return;

        MediaRepository.markNewscastNotified(video.getId());

        MainThreadRunner.runOnMainThread(() -> notifyVideo(video));
    }

    private static void notifyVideo(Video video) {
        VideoNotifier.show(video);
    }

    private void handleError(Throwable e) throws Throwable {
        // NoSuchElementException is treated as no current newscast: the notified marks and the
        // session video are cleared instead of logging.
        if (e instanceof NoSuchElementException) {
            clearCurrentVideo();
        } else {
            Logger.logError(e);
        }
    }

    private void clearCurrentVideo() {
        MediaRepository.clearNewscastNotified();
        AppSession.getInstance().setNewscast(null);
    }
}
