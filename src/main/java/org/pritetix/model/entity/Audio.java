package org.pritetix.model.entity;

import org.pritetix.model.entity.base.Media;

/**
 * An audio clip (programme episode, schedule item or live radio).
 */
public class Audio extends Media {

    protected String wideImage;

    public Audio() {
    }

    protected Audio(Audio other) {
        super(other);
        wideImage = other.wideImage;
    }

    @Override
    public boolean isAudio() {
        return true;
    }

    public String getWideImage() {
        return wideImage;
    }
}
