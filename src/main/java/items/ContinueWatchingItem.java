package items;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import org.pritetix.model.entity.MediaProgressWrapper;
import org.pritetix.model.entity.base.Media;

/**
 * One unfinished media in the continue-watching list, with the listener its row reports to; the
 * item without a media is the blank item that ends the list. removing is set while the row is
 * being removed, dividerVisible for the last row with a media.
 */
public class ContinueWatchingItem {

    public interface ContinueWatchingItemListener {
        void onItemRemoveRequested(ContinueWatchingItem item);

        void onShareMedia(MediaProgressWrapper wrapper);

        void onBookmarkToggle(Media media);

        void onPlayMedia(MediaProgressWrapper wrapper);
    }

    public final ObservableField<MediaProgressWrapper> wrapper = new ObservableField<>();
    public final ObservableBoolean removing = new ObservableBoolean();
    public final ObservableBoolean dividerVisible = new ObservableBoolean();
    public final ContinueWatchingItemListener listener;

    public ContinueWatchingItem() {
        this(null, null);
    }

    public ContinueWatchingItem(MediaProgressWrapper wrapper, ContinueWatchingItemListener listener) {
        this.wrapper.set(wrapper);
        this.listener = listener;
    }

    public void setDividerVisible(boolean visible) {
        dividerVisible.set(visible);
    }
}
