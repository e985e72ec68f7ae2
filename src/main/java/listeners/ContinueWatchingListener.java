package listeners;

import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.base.Media;

/**
 * Hears of the media rows of a media page (continue watching, bookmarks, shows).
 */
public interface ContinueWatchingListener {

    /** A show of a row of shows was tapped. */
    void onCategoryOpened(Category category, boolean topStoriesOnly);

    void onCategoryVisibilityChanged(Category category, boolean enabled);

    /** A media card was tapped: it plays on from where it was left. */
    void onMediaClicked(Media media);

    void onMediaShare(Media media);

    void downloadBookmark(Bookmark item);

    void onMediaBookmarkToggle(Media media);
}
