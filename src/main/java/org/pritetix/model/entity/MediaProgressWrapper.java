/*
 * Records how far one media was played and when it was last viewed, and compares entries by media
 * alone.
 */
package org.pritetix.model.entity;

import java.util.Date;

import org.pritetix.model.entity.base.Media;

/**
 * How far a media was played (a fraction of its length) and when.
 */
public class MediaProgressWrapper {

    private Media media;
    private Float progress;
    private Date lastViewed;

    public MediaProgressWrapper(Media media, Float progress, Date lastViewed) {
        this.media = media;
        this.progress = progress;
        this.lastViewed = lastViewed;
    }

    public Media getMedia() {
        return media;
    }

    public Float getProgress() {
        return progress;
    }

    public Date getLastViewed() {
        return lastViewed;
    }

    @Override
    public boolean equals(Object o) {
        // Progress and lastViewed are ignored, so two entries for the same media are equal and a
        // set keeps only one; media must be non-null here and in hashCode.
        return o instanceof MediaProgressWrapper && ((MediaProgressWrapper) o).media.equals(media);
    }

    @Override
    public int hashCode() {
        return media.hashCode();
    }
}
