package org.pritetix.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The live streams of the live-feed API: one list per medium.
 */
public class LiveFeed {

    private List<LiveStream> audio = new ArrayList<>();
    private List<LiveStream> video = new ArrayList<>();

    public List<LiveStream> getAudioLiveStreams() {
        return audio;
    }

    public List<LiveStream> getVideoLiveStreams() {
        return video;
    }

    public List<LiveAudio> getLiveAudios() {
        List<LiveAudio> liveAudios = new ArrayList<>();
        for (LiveStream stream : audio) {
            liveAudios.add(new LiveAudio(stream));
        }
        return liveAudios;
    }

    public List<LiveVideo> getLiveVideos() {
        List<LiveVideo> liveVideos = new ArrayList<>();
        for (LiveStream stream : video) {
            liveVideos.add(new LiveVideo(stream));
        }
        return liveVideos;
    }

    /**
     * The audio page gets only audio and the video page only video; the home screen and the live
     * feed get both.
     */
    public LiveDataWrapper createLiveDataWrapper(LiveDataWrapper.LiveDataSet type) {
        return new LiveDataWrapper(type == LiveDataWrapper.LiveDataSet.VIDEO_PAGE ? new ArrayList<>() : getLiveAudios(),
                type == LiveDataWrapper.LiveDataSet.AUDIO_PAGE ? new ArrayList<>() : getLiveVideos());
    }

    /**
     * One stream of a tube (channel). is24 marks a round-the-clock stream.
     */
    public static class LiveStream implements Serializable {

        private int tubeId;
        private String title;
        private String image;
        private String url;
        private boolean is24;

        public int getTubeId() {
            return tubeId;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }

        public boolean is24() {
            return is24;
        }
    }
}
