/*
 * Pairs a followed show with the episodes recorded for it and an audio flag, filled only through
 * createInstance since there are no setters. MediaInfo keeps just an episode's id, and its
 * equality compares that id alone, so List lookups such as contains match an episode by id.
 */
package org.pritetix.model.entity;

import java.io.Serializable;
import java.util.List;

import org.pritetix.model.entity.base.Media;
import org.pritetix.model.entity.base.ParcelableEntity;

/**
 * A followed show with the episodes known for it.
 */
public class ShowWatch extends ParcelableEntity {

    private Category show;
    private List<MediaInfo> episodes;
    /**
     * MediaInfo stores no media type, so its ids are read against this one flag for the whole
     * show.
     */
    private boolean audio;

    public static ShowWatch createInstance(Category show, List<MediaInfo> episodes, boolean audio) {
        ShowWatch showWatch = new ShowWatch();
        showWatch.show = show;
        // The list is kept as passed in, so later changes to the caller's list show through here.
        showWatch.episodes = episodes;
        showWatch.audio = audio;
        return showWatch;
    }

    public Category getShow() {
        return show;
    }

    public List<MediaInfo> getEpisodes() {
        return episodes;
    }

    public boolean isAudio() {
        return audio;
    }

    /**
     * What is kept of an episode to recognise it later.
     */
    public static class MediaInfo implements Serializable {

        private int id;

        public MediaInfo(Media media) {
            id = media.getId();
        }

        @Override
        public boolean equals(Object o) {
            // Unlike Media.equals, audio versus video is not compared here.
            return o instanceof MediaInfo && ((MediaInfo) o).id == id;
        }

        @Override
        public int hashCode() {
            return id;
        }
    }
}
