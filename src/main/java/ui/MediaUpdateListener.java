package ui;

import org.pritetix.model.entity.base.Media;

/**
 * Hears when the session's current media changes or is cleared.
 */
public interface MediaUpdateListener {

    void onMediaUpdated(Media media);

    void onMediaCleared();
}
