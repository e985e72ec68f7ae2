package org.pritetix.model.entity;

import java.util.List;

/**
 * One category block of the home screen response. Its type is "articles", or "live" for a block
 * of live coverage.
 */
public class CategoryEntity {

    private int categoryId;
    private String categoryTitle;
    private String type;
    private List<Article> articles;

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public boolean isArticlesType() {
        return "articles".equals(type);
    }

    public List<Article> getArticles() {
        return articles;
    }
}
