package player;

import org.pritetix.model.entity.MediaShowWrapper;
import org.pritetix.model.entity.base.Media;

/**
 * The app's media player: what it plays: a media item within its show's playlist.
 */
public class MediaPlayerController {

    private MediaShowWrapper current;

    public void play(MediaShowWrapper show, long positionMillis) {
        current = show;
    }

    public boolean isCurrentMedia(Media media) {
        return current != null && current.getMedia().equals(media);
    }

    /**
     * The media being played, or null when nothing is.
     */
    public Media getCurrentMedia() {
        return current == null ? null : current.getMedia();
    }

    public void stop() {
        current = null;
    }
}
