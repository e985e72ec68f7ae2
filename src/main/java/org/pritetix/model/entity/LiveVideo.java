package org.pritetix.model.entity;

/**
 * A video on air: either a scheduled programme paired with the stream of its tube, or a bare
 * round-the-clock stream (show id -1).
 */
public class LiveVideo extends Video {

    private LiveFeed.LiveStream liveStream;

    public LiveVideo() {
    }

    public LiveVideo(LiveFeed.LiveStream stream) {
        tubeId = stream.getTubeId();
        title = stream.getTitle();
        image = stream.getImage();
        playbackUrl = stream.getUrl();
        // Also the url, the address sharing sends.
        url = stream.getUrl();
        live = true;
        liveStream = stream;
    }

    public LiveVideo(Video video) {
        super(video);
        live = true;
    }

    public LiveVideo(Video video, LiveFeed.LiveStream stream) {
        this(video);
        setLiveStream(stream);
    }

    public LiveFeed.LiveStream getLiveStream() {
        return liveStream;
    }

    /**
     * The stream's url becomes the playback url. Returns this item, so it can serve as a zip
     * function.
     */
    public LiveVideo setLiveStream(LiveFeed.LiveStream stream) {
        liveStream = stream;
        playbackUrl = stream.getUrl();
        return this;
    }

    /**
     * True for a later item on the same tube.
     */
    public boolean isFollowingEpisode(Video video) {
        return video.getTubeId() == tubeId && video.getPubDate().after(pubDate);
    }
}
