package items;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;

import com.voanews.voazh.R;

import java.util.List;

import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.MediaProgressWrapper;

/**
 * One row of the bookmark list: a bookmark, a placeholder layout, the continue-watching row with
 * the unfinished media, or the blank item that ends the list.
 */
public class BookmarkItem {

    public final ObservableField<Bookmark> bookmark = new ObservableField<>();
    /** Cleared when an undo puts the row back. */
    public final ObservableBoolean removed = new ObservableBoolean();
    /** Set on the last row before the blank item; it shows no divider. */
    public final ObservableBoolean last = new ObservableBoolean();
    /** The continue-watching row's unfinished media, one item each; null on every other row. */
    public final ObservableList<ContinueWatchingItem> data;
    public final BookmarkItemListener listener;
    /**
     * Filtered lists show the bookmark in the video style.
     */
    private final boolean videoStyle;
    private final int layoutRes;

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
        this.bookmark.set(bookmark);
        this.listener = listener;
        this.videoStyle = videoStyle;
        this.layoutRes = layoutRes;
        data = unfinishedMedia == null ? null : new ObservableArrayList<>();
        if (unfinishedMedia != null) {
            for (MediaProgressWrapper wrapper : unfinishedMedia) {
                data.add(new ContinueWatchingItem(wrapper, continueWatchingListener));
            }
        }
    }

    public int getLayoutId() {
        if (layoutRes != 0) {
            return layoutRes;
        }
        if (bookmark.get() != null) {
            return R.layout.item_bookmark;
        }
        return data != null ? R.layout.item_bookmarks_continue_watching : R.layout.item_empty;
    }

    /**
     * The continue-watching row, the one row whose content (the media being played) changes while
     * the list stands.
     */
    public boolean isPlaying() {
        return data != null;
    }

    public void setLast(boolean last) {
        this.last.set(last);
    }

    /**
     * Rows are the same when they show the same bookmark in the same layout.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BookmarkItem) || getLayoutId() != ((BookmarkItem) o).getLayoutId()) {
            return false;
        }
        Bookmark other = ((BookmarkItem) o).bookmark.get();
        return bookmark.get() == null ? other == null : other != null && bookmark.get().getId().equals(other.getId());
    }

    @Override
    public int hashCode() {
        return bookmark.get() == null ? getLayoutId() : bookmark.get().getId().hashCode();
    }

    public interface BookmarkItemListener {
        void removeWithUndo(BookmarkItem item);

        void openBookmark(Bookmark bookmark);

        void shareBookmark(Bookmark bookmark);

        boolean onBookmarkLongClick(Bookmark bookmark);

        void onEmptyAction();

        void showError();
    }
}
