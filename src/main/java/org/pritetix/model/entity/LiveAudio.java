package org.pritetix.model.entity;

/**
 * An audio on air: either a scheduled programme paired with the stream of its tube, or a bare
 * round-the-clock stream (show id -1).
 */
public class LiveAudio extends Audio {

    private LiveFeed.LiveStream liveStream;

    public LiveAudio() {
    }

    public LiveAudio(LiveFeed.LiveStream stream) {
        tubeId = stream.getTubeId();
        title = stream.getTitle();
        image = stream.getImage();
        playbackUrl = stream.getUrl();
        // Also the url, the address sharing sends.
        url = stream.getUrl();
        live = true;
        liveStream = stream;
    }

    public LiveAudio(Audio audio) {
        super(audio);
        live = true;
    }

    public LiveAudio(Audio audio, LiveFeed.LiveStream stream) {
        this(audio);
        setLiveStream(stream);
    }

    public LiveFeed.LiveStream getLiveStream() {
        return liveStream;
    }

    /**
     * The stream's url becomes the playback url. Returns this item, so it can serve as a zip
     * function.
     */
    public LiveAudio setLiveStream(LiveFeed.LiveStream stream) {
        liveStream = stream;
        playbackUrl = stream.getUrl();
        return this;
    }

    /**
     * True for a later item on the same tube.
     */
    public boolean isFollowingEpisode(Audio audio) {
        return audio.getTubeId() == tubeId && audio.getPubDate().after(pubDate);
    }
}
