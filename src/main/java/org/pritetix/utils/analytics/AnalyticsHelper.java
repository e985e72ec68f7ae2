package org.pritetix.utils.analytics;

import logging.Logger;

import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.base.Media;

/**
 * The app's analytics events. No analytics service is linked in, so each event is only logged.
 */
public class AnalyticsHelper {

    private static void track(String event) {
        Logger.log("analytics: " + event);
    }

    public static void trackProxyAuto() {
        track("proxy auto");
    }

    public static void trackProxyPsiphon() {
        track("proxy psiphon");
    }

    public static void trackProxyOff() {
        track("proxy off");
    }

    public static void trackProxyNewNode() {
        track("proxy newnode");
    }

    public static void trackMediaPlayback(Media media, String showTitle) {
        track("media playback " + media.getTitle() + " (" + showTitle + ")");
    }

    public static void trackHomeScreen() {
        track("home screen");
    }

    public static void trackCategory(String categoryName) {
        track("category " + categoryName);
    }

    public static void trackArticleBookmark(Article article) {
        track("article bookmark " + article.getId());
    }

    public static void trackMediaOpened(Media media) {
        track("media opened " + media.getTitle());
    }

    public static void trackFirstScreen() {
        track("about screen");
    }

    public static void trackSecondScreen() {
        track("privacy screen");
    }

    public static void trackTvHomeScreen() {
        track("tv home screen");
    }

    public static void trackCategoriesScreen() {
        track("tv categories screen");
    }

    public static void trackAudioCategories() {
        track("tv audio categories screen");
    }

    public static void trackTvSearchScreen() {
        track("tv search screen");
    }

    public static void trackSearchResults(String query) {
        track("search results: " + query);
    }

    public static void trackSearchNoResults(String query) {
        track("search no results: " + query);
    }

    public static void trackTvSearchResults(String query) {
        track("tv search results: " + query);
    }

    public static void trackTvSearchNoResults(String query) {
        track("tv search no results: " + query);
    }

    public static void trackSearchResultClicked(String query, String title) {
        track("search result clicked: " + query + ", " + title);
    }

    public static void trackAudioSchedule() {
        track("audio schedule");
    }

    public static void trackAudioShowScreen() {
        track("audio show screen");
    }

    public static void trackAudioPlay(Media audio) {
        track("audio play " + audio.getTitle());
    }

    public static void trackMediaBookmarked(Media media) {
        track("media bookmark " + media.getId());
    }

    public static void trackShowFollowed(Category show, String type) {
        track("show followed " + show.getName() + " (" + type + ")");
    }

    public static void trackVideoScreen() {
        track("video screen");
    }

    public static void trackVideoSchedule() {
        track("video schedule");
    }

    public static void trackVideoShowScreen() {
        track("video show screen");
    }

    public static void trackVideoPlay(Media video) {
        track("video play " + video.getTitle());
    }

    public static void trackVideoBookmarked(Media video) {
        track("video bookmark " + video.getId());
    }

    public static void trackMyShowsOpened() {
        track("my shows opened");
    }

    public static void trackMediaCategoryOpened() {
        track("media category opened");
    }
}
