/*
 * Checks for a newscast video in the background and notifies once per video. buildPeriodicRequest
 * or buildOneTimeRequest schedules the job. When the newscast setting is on, onRunJob subscribes
 * to the repository's newscast stream and unwraps each non-empty result. Each video is stored in
 * the session and, unless its id is already marked notified, shown on the main thread. onRunJob
 * returns right after subscribing, without waiting for the load.
 */
package app.jobs;

import logging.Logger;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import app.data.AppConfig;
import app.data.MediaRepository;

import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import org.pritetix.misc.ItemResult;
import org.pritetix.model.entity.Video;
import org.pritetix.utils.MainThreadRunner;
import org.pritetix.utils.SchedulerProvider;

import player.AppSession;

import notifications.VideoNotifier;

public class NewsCastCheckJob extends Job {

    /**
     * Runs are spaced 60 minutes apart, with a 15-minute flex window in which a run may start.
     */
    private static final long intervalMillis = TimeUnit.MINUTES.toMillis(60);
    private static final long flexMillis = TimeUnit.MINUTES.toMillis(15);

    public static JobRequest buildPeriodicRequest() {
        JobRequest.Builder builder = new JobRequest.Builder("NewsCastCheckJob");
        // With false, scheduling does not replace a job already scheduled under the same tag.
        builder.setUpdateCurrent(false);
        builder.setPeriodic(intervalMillis, flexMillis);
        return builder.build();
    }

    public static JobRequest buildOneTimeRequest() {
        JobRequest.Builder builder = new JobRequest.Builder("NewsCastCheckJob");
        builder.setUpdateCurrent(false);
        // An exact start 1 ms out makes the one-time check run almost at once.
        builder.setExact(1L);
        return builder.build();
    }

    @Override
    protected Result onRunJob(Job.Params params) {
        if (AppConfig.getInstance().isNewscastEnabled()) {
            checkNewsCast();
        }

        // SUCCESS is returned even when the setting is off or the load later fails.
        return Result.SUCCESS;
    }

    private void checkNewsCast() {
        MediaRepository.getNewscast()
                .flatMap(NewsCastCheckJob::selectVideoSource)
                .compose(SchedulerProvider.applySchedulers())
                .subscribe(this::onVideoLoaded, this::handleError);
    }

    private static ObservableSource<Video> selectVideoSource(ItemResult<Video> result) throws Throwable {
        if (result.isEmpty()) {
            return Observable.empty();
        } else
            return Observable.just(result.getValue());
    }

    private void onVideoLoaded(Video video) {
        AppSession.getInstance().setNewscast(video);

        // The id is marked before notifying, so a later run that finds the same video stops here
        // and no second notification appears.
        if (MediaRepository.isNewscastNotified(video.getId())) return;

        MediaRepository.markNewscastNotified(video.getId());

        MainThreadRunner.runOnMainThread(() -> notifyVideo(video));
    }

    private static void notifyVideo(Video video) {
        VideoNotifier.show(video);
    }

    private void handleError(Throwable e) throws Throwable {
        // A NoSuchElementException clears both the notified marks and the session newscast, so the
        // next video found notifies again; other errors are only logged.
        if (e instanceof NoSuchElementException) {
            clearCurrentVideo();
        } else {
            Logger.error(e);
        }
    }

    private void clearCurrentVideo() {
        MediaRepository.clearNewscastNotified();
        AppSession.getInstance().setNewscast(null);
    }
}
