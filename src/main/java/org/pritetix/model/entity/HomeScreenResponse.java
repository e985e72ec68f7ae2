package org.pritetix.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen request's answer: breaking news and top stories (when asked for) and the
 * articles of each requested category.
 */
public class HomeScreenResponse {

    private List<Article> breakingNews;
    private List<Article> topStories;
    private List<CategoryEntity> categories = new ArrayList<>();
    private Service service;

    public List<Article> getBreakingNews() {
        return breakingNews;
    }

    public List<Article> getTopStories() {
        return topStories;
    }

    public List<CategoryEntity> getCategories() {
        return categories;
    }

    /**
     * The categories of the "articles" type.
     */
    public List<CategoryEntity> getAllArticleCategories() {
        List<CategoryEntity> articleCategories = new ArrayList<>();
        for (CategoryEntity category : categories) {
            if (category.isArticlesType()) {
                articleCategories.add(category);
            }
        }
        return articleCategories;
    }

    /**
     * Breaking news, top stories and the articles of every category, in that order.
     */
    public List<Article> getAllArticles() {
        List<Article> articles = new ArrayList<>();
        if (breakingNews != null) {
            articles.addAll(breakingNews);
        }
        if (topStories != null) {
            articles.addAll(topStories);
        }
        for (CategoryEntity category : categories) {
            if (category.getArticles() != null) {
                articles.addAll(category.getArticles());
            }
        }
        return articles;
    }

    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        this.service = service;
    }
}
