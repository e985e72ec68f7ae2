package listeners;

import org.pritetix.model.entity.Category;

/**
 * Hears of the media rows of a media page (continue watching, bookmarks, shows). The rows here
 * only show their media; what they report is declared by the pages that handle it.
 */
public interface ContinueWatchingListener {

    /** A show of a row of shows was tapped. */
    void onCategoryOpened(Category category, boolean topStoriesOnly);
}
