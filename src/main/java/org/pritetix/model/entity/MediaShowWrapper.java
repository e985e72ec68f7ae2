package org.pritetix.model.entity;

import java.util.List;

import org.pritetix.misc.ItemResult;
import org.pritetix.model.entity.base.Media;

/**
 * A media with the show it belongs to (if known) and the playlist to play it in.
 */
public class MediaShowWrapper {

    private final Media media;
    private final Category show;
    private final List<Media> playlist;

    public MediaShowWrapper(Media media, ItemResult show, List playlist) {
        this.media = media;
        this.show = show == null ? null : (Category) show.getValue();
        this.playlist = playlist;
    }

    public Media getMedia() {
        return media;
    }

    public Category getShow() {
        return show;
    }

    public List<Media> getPlaylist() {
        return playlist;
    }
}
