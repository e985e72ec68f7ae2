/*
 * Turns each user action or screen visit into one line of text, built from fixed words plus the
 * titles, ids, names or queries passed in. Every method sends its line through the private track
 * method, which adds the "analytics: " prefix. No state is kept between calls, so the methods can
 * be called in any order.
 */
package org.pritetix.utils.analytics;

import logging.Logger;

import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.ArticleDetail;
import org.pritetix.model.entity.base.Media;

/**
 * The app's analytics events. No analytics service is linked in, so each event is only logged.
 */
public class AnalyticsHelper {

    /**
     * Every event ends up here: trackHomeScreen() logs "analytics: home screen". Sending events
     * somewhere else needs changes only in this method.
     */
    private static void track(String event) {
        Logger.log("analytics: " + event);
    }

    /**
     * Each proxy mode logs its own fixed event; trackProxyOn further down adds a fifth.
     */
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

    /**
     * For a media titled "News" in show "Evening", this logs "analytics: media playback News
     * (Evening)".
     */
    public static void trackMediaPlayback(Media media, String showTitle) {
        track("media playback " + media.getTitle() + " (" + showTitle + ")");
    }

    public static void trackHomeScreen() {
        track("home screen");
    }

    public static void trackSettings() {
        track("settings screen");
    }

    public static void trackSelectLanguagesScreen() {
        track("select languages screen");
    }

    public static void trackLanguagesConfirmed() {
        track("languages confirmed");
    }

    public static void trackLanguageContinue() {
        track("language continue");
    }

    public static void trackThemeClick() {
        track("theme click");
    }

    public static void trackFeedbackClicked() {
        track("feedback clicked");
    }

    /**
     * The language is appended as given: "fr" gives "language added: fr". The removed, selected
     * and changed events have the same shape.
     */
    public static void trackLanguageAdded(String language) {
        track("language added: " + language);
    }

    public static void trackLanguageRemoved(String language) {
        track("language removed: " + language);
    }

    public static void trackLanguageSelected(String language) {
        track("language selected: " + language);
    }

    public static void trackLanguageChanged(String language) {
        track("language changed: " + language);
    }

    public static void trackUgcFeed() {
        track("ugc feed screen");
    }

    public static void trackUploadContentScreen() {
        track("upload content screen");
    }

    public static void trackDiscardDialogCancelled() {
        track("discard dialog cancelled");
    }

    public static void trackDiscardDialogConfirmed() {
        track("discard dialog confirmed");
    }

    /**
     * These five picking events match the five UploadingContent constants below, one each.
     */
    public static void trackChoosePhoto() {
        track("choose photo");
    }

    public static void trackTakePhoto() {
        track("take photo");
    }

    public static void trackChooseVideo() {
        track("choose video");
    }

    public static void trackTakeVideo() {
        track("take video");
    }

    public static void trackChooseAudio() {
        track("choose audio");
    }

    public static void trackUploadStarted() {
        track("upload started");
    }

    /**
     * Logs the article's title, while trackArticleBookmark below logs its id for the same kind of
     * action.
     */
    public static void trackBookmark(Article article) {
        track("bookmark " + article.getTitle());
    }

    /**
     * Where the file of an upload was picked.
     */
    public enum UploadingContent {
        /**
         * The constant names keep their underscores, so name() gives strings such as "Take_Photo".
         */
        Choose_Audio, Choose_Photo, Choose_Video, Take_Photo, Take_Video
    }

    public static void trackCategory(String categoryName) {
        track("category " + categoryName);
    }

    public static void trackArticleBookmark(Article article) {
        track("article bookmark " + article.getId());
    }

    public static void trackArticleView(Article article, ArticleDetail detail) {
        track("article view " + article.getId());
    }

    public static void trackMediaOpened(Media media) {
        track("media opened " + media.getTitle());
    }

    public static void trackArticleOpened(Article article) {
        track("article opened " + article.getId());
    }

    /**
     * The source is appended after a space, so a null source logs as "live feed screen null".
     */
    public static void trackLiveFeedScreen(String source) {
        track("live feed screen " + source);
    }

    public static void trackAboutScreen() {
        track("about screen");
    }

    public static void trackPrivacyScreen() {
        track("privacy screen");
    }

    public static void trackTvHomeScreen() {
        track("tv home screen");
    }

    /**
     * Logs "tv categories screen" even though the method name has no Tv. trackAudioCategories,
     * trackSettingsScreen, trackAutoplaySettingsScreen and trackProxySettingsScreen also add "tv
     * ".
     */
    public static void trackCategoriesScreen() {
        track("tv categories screen");
    }

    public static void trackAudioCategories() {
        track("tv audio categories screen");
    }

    public static void trackTvSearchScreen() {
        track("tv search screen");
    }

    /**
     * trackSearchResultsEvent logs a different text for the same query: "search results: q" here,
     * "search results event: q" there.
     */
    public static void trackSearchResults(String query) {
        track("search results: " + query);
    }

    public static void trackSearchNoResults(String query) {
        track("search no results: " + query);
    }

    public static void trackSearchScreen() {
        track("search screen");
    }

    public static void trackSearchResultsEvent(String query) {
        track("search results event: " + query);
    }

    public static void trackSearchNoResultsEvent(String query) {
        track("search no results event: " + query);
    }

    public static void trackTvSearchResults(String query) {
        track("tv search results: " + query);
    }

    public static void trackTvSearchNoResults(String query) {
        track("tv search no results: " + query);
    }

    /**
     * Query and title are joined by ", ", as in "search result clicked: rain, Weather today".
     */
    public static void trackSearchResultClicked(String query, String title) {
        track("search result clicked: " + query + ", " + title);
    }

    /**
     * Differs from trackSettings above, which logs "settings screen" without the "tv " prefix.
     */
    public static void trackSettingsScreen() {
        track("tv settings screen");
    }

    public static void trackAutoplaySettingsScreen() {
        track("tv autoplay settings screen");
    }

    /**
     * The boolean becomes the word on or off, so true logs "analytics: autoplay on".
     */
    public static void trackAutoplayChanged(boolean enabled) {
        track("autoplay " + (enabled ? "on" : "off"));
    }

    public static void trackProxySettingsScreen() {
        track("tv proxy settings screen");
    }

    public static void trackProxyOn() {
        track("proxy on");
    }

    public static void trackResumeWatching(Media media) {
        track("resume watching " + media.getTitle());
    }

    public static void trackWatchFromBeginning(Media media) {
        track("watch from beginning " + media.getTitle());
    }

    public static void trackVideoPlay(Media media) {
        track("video play " + media.getTitle());
    }

    /**
     * Here media may be null, and the text then ends in "null": section "home" gives "back to home
     * from null".
     */
    public static void trackBackToSection(Media media, String section) {
        track("back to " + section + " from " + (media != null ? media.getTitle() : null));
    }

    /**
     * Handles null the same way: section "search" with no media logs "video detail from search:
     * null".
     */
    public static void trackVideoDetailOpened(Media media, String section) {
        track("video detail from " + section + ": " + (media != null ? media.getTitle() : null));
    }

    /**
     * Calls getTitle on media directly, so a null media throws here, as in every Media-taking
     * method except the two above.
     */
    public static void trackBookmarkAdded(Media media) {
        track("bookmark added " + media.getTitle());
    }

    public static void trackAudioPlay(Media media) {
        track("audio play " + media.getTitle());
    }

    public static void trackAudioPause(Media media) {
        track("audio pause " + media.getTitle());
    }

    public static void trackCategoriesSelect() {
        track("categories select screen");
    }

    public static void trackCategorySelected(Category category) {
        track("category selected " + category.getName());
    }

    public static void trackCategoryDeselected(Category category) {
        track("category deselected " + category.getName());
    }

    public static void trackCategorySelectionDone() {
        track("category selection done");
    }

    public static void trackEditMyNews() {
        track("edit my news screen");
    }

    /**
     * Uses the same "bookmark " text as the Article overload, so the log alone does not tell an
     * article bookmark from a media one.
     */
    public static void trackBookmark(Media media) {
        track("bookmark " + media.getTitle());
    }

    public static void trackMediaBookmarked(Media media) {
        track("media bookmarked " + media.getTitle());
    }

    public static void trackSkipBack(Media media) {
        track("skip back " + media.getTitle());
    }

    public static void trackSkipForward(Media media) {
        track("skip forward " + media.getTitle());
    }

    public static void trackAudioSchedule() {
        track("audio schedule");
    }

    public static void trackAudioShowScreen() {
        track("audio show screen");
    }

    /**
     * Show "Morning" with type "audio" logs "show followed Morning (audio)".
     */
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

    /**
     * Logs the video's id rather than its title, unlike the other media bookmark events.
     */
    public static void trackVideoBookmarked(Media video) {
        track("video bookmark " + video.getId());
    }

    public static void trackMyShowsOpened() {
        track("my shows opened");
    }

    /**
     * Takes no argument, so the log does not say which category was opened.
     */
    public static void trackMediaCategoryOpened() {
        track("media category opened");
    }
}
