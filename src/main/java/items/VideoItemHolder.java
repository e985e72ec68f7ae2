/*
 * Defines a video schedule row that passes taps and reminder changes on to its VideoItemListener.
 */
package items;

import app.items.ScheduleItem;

import org.pritetix.model.entity.Video;

/**
 * A video row of the video schedule.
 */
public class VideoItemHolder extends ScheduleItem {

    private VideoItemListener listener;

    public VideoItemHolder() {
    }

    public VideoItemHolder(Video video, VideoItemListener listener) {
        super(video);
        this.listener = listener;
    }

    @Override
    public void onItemClick() {
        // Reports the row's item as a Video. The listener is set only through the two-argument
        // constructor.
        listener.onVideoClick((Video) item.get());
    }

    @Override
    protected void onScheduleChanged(boolean scheduled) {
        listener.onReminderToggled(scheduled);
    }

    public interface VideoItemListener {
        void onVideoClick(Video video);

        void onReminderToggled(boolean scheduled);
    }
}
