package items;

import java.util.List;

import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.MediaProgressWrapper;

/**
 * One row of the bookmark list: a bookmark, a placeholder layout, the continue-watching row with
 * the unfinished media, or the blank item that ends the list.
 */
public class BookmarkItem {

    private final Bookmark bookmark;
    private final BookmarkItemListener listener;
    /**
     * Filtered lists show the bookmark in the video style.
     */
    private final boolean videoStyle;
    private final int layoutRes;
    private final List<MediaProgressWrapper> unfinishedMedia;
    private final ContinueWatchingItem.ContinueWatchingItemListener continueWatchingListener;

    /**
     * The blank item at the end of the list.
     */
    public BookmarkItem() {
        this(null, null, false, 0, null, null);
    }

    /**
     * A placeholder row showing the given layout.
     */
    public BookmarkItem(int layoutRes, BookmarkItemListener listener) {
        this(null, listener, false, layoutRes, null, null);
    }

    public BookmarkItem(Bookmark bookmark, BookmarkItemListener listener) {
        this(bookmark, listener, false, 0, null, null);
    }

    public BookmarkItem(Bookmark bookmark, BookmarkItemListener listener, boolean videoStyle) {
        this(bookmark, listener, videoStyle, 0, null, null);
    }

    /**
     * The continue-watching row.
     */
    public BookmarkItem(List<MediaProgressWrapper> unfinishedMedia,
                        ContinueWatchingItem.ContinueWatchingItemListener continueWatchingListener,
                        BookmarkItemListener listener) {
        this(null, listener, false, 0, unfinishedMedia, continueWatchingListener);
    }

    private BookmarkItem(Bookmark bookmark, BookmarkItemListener listener, boolean videoStyle, int layoutRes,
                         List<MediaProgressWrapper> unfinishedMedia,
                         ContinueWatchingItem.ContinueWatchingItemListener continueWatchingListener) {
        this.bookmark = bookmark;
        this.listener = listener;
        this.videoStyle = videoStyle;
        this.layoutRes = layoutRes;
        this.unfinishedMedia = unfinishedMedia;
        this.continueWatchingListener = continueWatchingListener;
    }

    public interface BookmarkItemListener {
    }
}
