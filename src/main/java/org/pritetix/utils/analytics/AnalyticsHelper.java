package org.pritetix.utils.analytics;

import logging.Logger;

import org.pritetix.model.entity.Article;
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
}
