/*
 * Pairs the live audio and live video rows of a screen; both lists must be non-null because every
 * method reads them.
 */
package org.pritetix.model.entity;

import java.util.List;

import org.pritetix.model.entity.base.Media;

/**
 * The live rows of one screen.
 */
public class LiveDataWrapper {

    private final List<LiveAudio> liveAudios;
    private final List<LiveVideo> liveVideos;

    public LiveDataWrapper(List<LiveAudio> liveAudios, List<LiveVideo> liveVideos) {
        this.liveAudios = liveAudios;
        this.liveVideos = liveVideos;
    }

    public List<LiveAudio> getLiveAudios() {
        return liveAudios;
    }

    public List<LiveVideo> getLiveVideos() {
        return liveVideos;
    }

    public boolean isEmpty() {
        return liveAudios.isEmpty() && liveVideos.isEmpty();
    }

    public boolean hasSingleLive() {
        // Example: one audio and no video gives true, while one of each gives false.
        return liveAudios.size() + liveVideos.size() == 1;
    }

    /**
     * The stream of a feed that has a single one.
     */
    public Media getSingleLive() {
        // Call this only after hasSingleLive. It prefers the first audio, and get(0) on two empty
        // lists fails.
        return liveAudios.isEmpty() ? liveVideos.get(0) : liveAudios.get(0);
    }

    public enum LiveDataSet {
        LIVE_FEED,
        HOME_SCREEN,
        AUDIO_PAGE,
        VIDEO_PAGE
    }
}
