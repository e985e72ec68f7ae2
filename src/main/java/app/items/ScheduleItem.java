package app.items;

import androidx.databinding.ObservableBoolean;

import app.data.ScheduledMediaStore;
import app.jobs.ScheduledMediaJob;

import io.reactivex.rxjava3.core.Observable;

import org.pritetix.misc.ItemResult;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.ScheduledMedia;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.DateUtils;
import org.pritetix.utils.JobUtils;
import org.pritetix.utils.SchedulerProvider;

import logging.Logger;

import ui.MediaItem;

/**
 * One row of a media schedule: a media on air from its publish time for its length. The blank
 * row that ends a schedule list has no media. An upcoming media is marked as next and can be
 * scheduled, so its start is announced (ScheduledMediaJob).
 */
public class ScheduleItem extends MediaItem {

    public final ObservableBoolean isLast = new ObservableBoolean();
    public final ObservableBoolean isNext = new ObservableBoolean();
    public final ObservableBoolean scheduled = new ObservableBoolean();

    private Listener listener;

    public ScheduleItem() {
    }

    public ScheduleItem(Audio audio, Listener listener) {
        this((Media) audio);
        this.listener = listener;
    }

    protected ScheduleItem(Media media) {
        item.set(media);
        isAudio.set(media.isAudio());
        isNext.set(isUpcoming());
        scheduled.set(ScheduledMediaStore.isMediaScheduled(media));
    }

    public boolean isLive() {
        return item.get() != null && DateUtils.isOnAirNow(item.get());
    }

    public boolean isUpcoming() {
        return item.get() != null && System.currentTimeMillis() < item.get().getPubDate().getTime();
    }

    public boolean isFinished() {
        return item.get() != null
                && System.currentTimeMillis() >= item.get().getPubDate().getTime() + item.get().getDuration() * 1000L;
    }

    /**
     * A reminder for the media with this id was set (true) or dismissed (false).
     */
    public void updateStatus(int mediaId, boolean scheduled) {
        if (item.get() != null && item.get().getId() == mediaId) {
            this.scheduled.set(scheduled);
        }
    }

    public void onItemClick() {
        listener.playAudio((Audio) item.get());
    }

    /**
     * Sets or removes the reminder of the media, then tells the listener which it is.
     */
    public void onScheduleClick() {
        scheduled.set(!scheduled.get());
        (scheduled.get() ? ScheduledMediaStore.saveScheduledMedia(new ScheduledMedia(item.get().getId(), ScheduledMediaJob.schedule(item.get())))
                : ScheduledMediaStore.loadScheduledMedia(item.get().getId()).flatMap(ScheduleItem::cancelReminder))
                .compose(SchedulerProvider.applySchedulers())
                .subscribe(saved -> onScheduleChanged(scheduled.get()), Logger::error);
    }

    /**
     * Cancels the reminder's job and forgets the reminder.
     */
    private static Observable<Boolean> cancelReminder(ItemResult<ScheduledMedia> reminder) {
        JobUtils.cancelJob(reminder.getValue().getJobId());
        return ScheduledMediaStore.removeScheduledMedia(reminder.getValue());
    }

    protected void onScheduleChanged(boolean scheduled) {
        listener.onReminderToggled(scheduled);
    }

    public interface Listener {
        void playAudio(Audio audio);

        void onReminderToggled(boolean scheduled);
    }
}
