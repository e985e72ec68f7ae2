package org.pritetix.model.entity;

import org.pritetix.model.entity.base.Media;

/**
 * A video clip (programme episode, schedule item, newscast or live stream).
 */
public class Video extends Media {

    /**
     * Square (1:1) videos, which older app versions could not show.
     */
    protected boolean squared;

    public Video() {
    }

    protected Video(Video other) {
        super(other);
        squared = other.squared;
    }

    @Override
    public boolean isAudio() {
        return false;
    }

    public boolean isSquared() {
        return squared;
    }
}
