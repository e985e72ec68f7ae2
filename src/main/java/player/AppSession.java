package player;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.leanback.model.MediaType;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;

/**
 * The app's playback session, one for the app: the live media playing in the background, the
 * current media with the playlist it was chosen from, whether it plays, and the current newscast
 * the newscast check finds. No player is attached here, so the playback position is always the
 * live edge.
 */
public class AppSession {

    private static final AppSession INSTANCE = new AppSession();

    private boolean initialized;
    private boolean playing;
    private Media liveMedia;
    private Media currentMedia;
    private MediaType mediaType;
    private final List<Object> playlist = new ArrayList<>();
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

    public boolean isInitialized() {
        return initialized;
    }

    public void initialize() {
        initialized = true;
    }

    /**
     * Ends the session's use of the player; initialize starts it again. The media stay set.
     */
    public void release() {
        initialized = false;
        playing = false;
    }

    /**
     * Forgets all media and stops.
     */
    public void reset() {
        liveMedia = null;
        currentMedia = null;
        mediaType = null;
        playlist.clear();
        playing = false;
    }

    public Media getLiveMedia() {
        return liveMedia;
    }

    /**
     * The live media becomes the current one; null clears it.
     */
    public void setLiveMedia(Media media) {
        liveMedia = media;
        currentMedia = media;
    }

    public Media getCurrentMedia() {
        return currentMedia;
    }

    /**
     * The media becomes the current one, with the list it was chosen from as the playlist.
     */
    public void setPlaylist(Media media, MediaType type, List<?> items) {
        currentMedia = media;
        mediaType = type;
        playlist.clear();
        playlist.addAll(items);
    }

    public void play() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public boolean isLiveActive() {
        return liveMedia != null && playing;
    }

    /**
     * Seconds the playback position lies before the live edge (negative when behind it).
     */
    public long getLiveOffset() {
        return 0;
    }
}
