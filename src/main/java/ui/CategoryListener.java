package ui;

import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Category;

/**
 * What the article cards of a sectioned article list report to their presenter.
 */
public interface CategoryListener {

    void openCategory(Category category);

    void toggleBookmark(Article article);

    void openArticle(Article article);
}
