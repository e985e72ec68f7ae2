/*
 * Carries the rows of one feed screen to the views that draw them. Each of the three constructors
 * fills only the rows its screen uses. Every other list starts empty and every other ItemResult
 * wraps null, so the getters of unused rows return an empty value instead of null. liveData is the
 * one field that starts null, which is why isEmpty checks it apart from the rest.
 */
package org.pritetix.model.entity;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.misc.ItemResult;

/**
 * Everything one feed screen shows: the home screen (stories, categories and side rows), one
 * category's feed, or a media page (live rows, shows, continue watching and bookmarks).
 */
public class CategoriesDataWrapper {

    /**
     * These defaults matter: a constructor that does not touch a row leaves its value in place,
     * and isEmpty calls isEmpty on each row without a null check.
     */
    private List<Article> topStoryList = new ArrayList<>();
    private List<Article> breakingNewsList = new ArrayList<>();
    private List<Pair<Category, List<Article>>> categoryList = new ArrayList<>();
    private ItemResult<Video> newscast = new ItemResult<>(null);
    private ItemResult<List<Article>> mostPopular = new ItemResult<>(null);
    private ItemResult<List<Article>> editorsChoice = new ItemResult<>(null);
    private ItemResult<List<Article>> ugcArticles = new ItemResult<>(null);
    private LiveDataWrapper liveData;
    private List<Category> programCategories = new ArrayList<>();
    private List<Category> programPages = new ArrayList<>();
    private List<MediaProgressWrapper> continueWatching = new ArrayList<>();
    private List<Bookmark> bookmarks = new ArrayList<>();

    /**
     * One category's feed: the category with its articles as the only section, or no section
     * (an empty feed) when it has no articles.
     */
    public CategoriesDataWrapper(Category category, List<Article> articles) {
        // Example: a category with zero articles leaves categoryList empty, so the screen gets no
        // section rather than a header over nothing. Every other row keeps its default here.
        if (!articles.isEmpty()) {
            categoryList.add(new Pair<>(category, articles));
        }
    }

    public CategoriesDataWrapper(List<Article> topStoryList, List<Article> breakingNewsList,
                                 List<Pair<Category, List<Article>>> categoryList, ItemResult<Video> newscast,
                                 ItemResult<List<Article>> mostPopular, ItemResult<List<Article>> editorsChoice,
                                 ItemResult<List<Article>> ugcArticles, LiveDataWrapper liveData) {
        // A null top story or breaking news list keeps the empty default.
        if (topStoryList != null) {
            this.topStoryList = topStoryList;
        }
        if (breakingNewsList != null) {
            this.breakingNewsList = breakingNewsList;
        }
        // These five are stored as given with no fallback, so they must be non-null because
        // isEmpty dereferences each one; liveData alone may be null.
        this.categoryList = categoryList;
        this.newscast = newscast;
        this.mostPopular = mostPopular;
        this.editorsChoice = editorsChoice;
        this.ugcArticles = ugcArticles;
        this.liveData = liveData;
    }

    /**
     * A media page: live rows, the followed shows, all shows, unfinished media and bookmarks.
     */
    public CategoriesDataWrapper(LiveDataWrapper liveData, List<Category> programCategories, List<Category> programPages,
                                 List<MediaProgressWrapper> continueWatching, List<Bookmark> bookmarks) {
        // All five values are stored as given, and all but liveData must be non-null for isEmpty;
        // the home-screen rows keep their defaults.
        this.liveData = liveData;
        this.programCategories = programCategories;
        this.programPages = programPages;
        this.continueWatching = continueWatching;
        this.bookmarks = bookmarks;
    }

    /**
     * The getters return the stored lists themselves, so a caller's changes show up in this
     * wrapper.
     */
    public List<Article> getTopStoryList() {
        return topStoryList;
    }

    public List<Article> getBreakingNewsList() {
        return breakingNewsList;
    }

    public List<Pair<Category, List<Article>>> getCategoryList() {
        return categoryList;
    }

    public ItemResult<Video> getNewscast() {
        return newscast;
    }

    public ItemResult<List<Article>> getMostPopular() {
        return mostPopular;
    }

    public ItemResult<List<Article>> getEditorsChoice() {
        return editorsChoice;
    }

    public ItemResult<List<Article>> getUgcArticles() {
        return ugcArticles;
    }

    public LiveDataWrapper getLiveData() {
        return liveData;
    }

    public List<Category> getProgramCategories() {
        return programCategories;
    }

    public List<Category> getProgramPages() {
        return programPages;
    }

    public List<MediaProgressWrapper> getContinueWatching() {
        return continueWatching;
    }

    public List<Bookmark> getBookmarks() {
        return bookmarks;
    }

    /**
     * True when no row has anything to show.
     */
    public boolean isEmpty() {
        // Stops at the first row that has content, and a null liveData counts as an empty live
        // row.
        return topStoryList.isEmpty() && breakingNewsList.isEmpty() && categoryList.isEmpty()
                && newscast.isEmpty() && mostPopular.isEmpty() && editorsChoice.isEmpty() && ugcArticles.isEmpty()
                && (liveData == null || liveData.isEmpty()) && programCategories.isEmpty() && programPages.isEmpty()
                && continueWatching.isEmpty() && bookmarks.isEmpty();
    }
}
