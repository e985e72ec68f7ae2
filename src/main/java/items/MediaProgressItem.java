package items;

import org.pritetix.model.entity.MediaProgressWrapper;

/**
 * One unfinished clip in a list, drawn in the style of its type; the item without a clip is the
 * blank item that ends the list.
 */
public class MediaProgressItem {

    private final MediaProgressWrapper wrapper;
    private final Type type;

    public MediaProgressItem() {
        this(null, null);
    }

    public MediaProgressItem(MediaProgressWrapper wrapper, Type type) {
        this.wrapper = wrapper;
        this.type = type;
    }

    public enum Type {
        AUDIO,
        VIDEO
    }
}
