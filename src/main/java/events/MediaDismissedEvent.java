package events;

/**
 * Posted on the EventBus when a media's schedule changes, e.g. its reminder was dismissed (then
 * the media is no longer scheduled).
 */
public class MediaDismissedEvent {

    private final int mediaId;
    private final boolean scheduled;

    private MediaDismissedEvent(int mediaId, boolean scheduled) {
        this.mediaId = mediaId;
        this.scheduled = scheduled;
    }

    public static MediaDismissedEvent create(int mediaId, boolean scheduled) {
        return new MediaDismissedEvent(mediaId, scheduled);
    }

    public int getMediaId() {
        return mediaId;
    }

    /**
     * Whether the media is scheduled now.
     */
    public boolean getScheduleState() {
        return scheduled;
    }
}
