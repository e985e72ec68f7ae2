package app.items;

import org.pritetix.model.entity.Category;

/**
 * What a feed list's section rows report to their presenter.
 */
public class FeedListener {

    public interface FeedItemListener {

        void onCategoryClick(Category category);

        void onTitleClick(String cleanTitle);

        void onRefreshRequested();
    }
}
