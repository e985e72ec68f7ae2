package player;

import org.pritetix.model.entity.Video;

/**
 * The app's playback session (one instance), here with the current newscast the newscast check
 * finds.
 */
public class AppSession {

    private static final AppSession INSTANCE = new AppSession();

    private volatile Video newscast;

    public static AppSession getInstance() {
        return INSTANCE;
    }

    /**
     * The newscast to offer, or null when there is none.
     */
    public void setNewscast(Video newscast) {
        this.newscast = newscast;
    }
}
