package app.actions;

import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.base.Media;

/**
 * What a feed list's article and media rows report to their presenter.
 */
public class ArticleActions {

    public interface ArticleListener {

        void onArticleClicked(Article article);

        void onMediaClicked(Media media);

        void onCategoryOpened(Category category, boolean topStoriesOnly);

        void setNavigationEnabled(boolean enabled);
    }
}
