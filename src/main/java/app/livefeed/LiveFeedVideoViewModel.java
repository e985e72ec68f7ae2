package app.livefeed;

import app.actions.ArticleActions;

import com.voanews.voazh.R;

import org.pritetix.model.entity.LiveVideo;
import org.pritetix.utils.ResourceUtils;

/**
 * What a live video row (item_live_feed_video) shows: the title, "24/7" for a round-the-clock
 * stream or "on air", and how far a programme with a start and length has got. A tap plays it.
 */
public class LiveFeedVideoViewModel {

    private final LiveVideo video;
    private final boolean is24;
    private final ArticleActions.ArticleListener listener;

    public LiveFeedVideoViewModel(LiveVideo video, boolean is24, ArticleActions.ArticleListener listener) {
        this.video = video;
        this.is24 = is24;
        this.listener = listener;
    }

    public String getTitle() {
        return video.getTitle();
    }

    public String getTime() {
        return ResourceUtils.getString(is24 ? R.string.live_feed_24_7 : R.string.live_feed_on_air);
    }

    /** Length in seconds, 0 when unknown (a bare stream). */
    public int getDuration() {
        return video.getDuration();
    }

    /** Seconds since the start. */
    public int getProgress() {
        return video.getPubDate() == null ? 0 : (int) ((System.currentTimeMillis() - video.getPubDate().getTime()) / 1000);
    }

    public void onClick() {
        listener.onMediaClicked(video);
    }
}
