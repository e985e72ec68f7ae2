package app.adapters;

import org.pritetix.model.entity.Article;

/**
 * What the article cards of a category list report to their presenter.
 */
public class CategoryItemContract {

    public interface CategoryItemListener {

        void onArticleBookmark(Article article);

        void onArticleShare(Article article);

        void onSearchRequested();
    }
}
