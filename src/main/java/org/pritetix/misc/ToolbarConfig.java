/*
 * Maps each app screen to a toolbar style. A flag per screen picks the dark toolbar, and the
 * background queries give every screen the same answer: no drawable and no extra colour.
 */
package org.pritetix.misc;

/**
 * How the toolbar looks on each screen.
 */
public class ToolbarConfig {

    public enum Screens {
        ARTICLE_DETAIL(false),
        ARTICLE_DETAIL_GALLERY(true),
        AUDIO(true),
        AUDIO_SCHEDULE(false),
        AUDIO_SHOW_DETAIL(true),
        BOOKMARK_LIST(false),
        CATEGORIES_SELECT(false),
        CATEGORY_FEED(false),
        CONTINUE_WATCHING_LIST(false),
        EDIT_MY_NEWS(false),
        FULL_SCREEN_VIDEO_PLAYER(true),
        HOME(false),
        LIVE_FEED(false),
        PHOTO_GALLERY(true),
        SEARCH(false),
        SELECT_LANGUAGES(false),
        SETTINGS(false),
        UGC_FEED(false),
        UNAVAILABLE_EPISODE_DETAIL(true),
        UPLOAD_CONTENT(false),
        VIDEO(true),
        VIDEO_SCHEDULE(true),
        VIDEO_SHOW_DETAIL(true);

        /**
         * Fixed per constant in the list above, so a new screen must state it there.
         */
        private final boolean darkToolbar;

        Screens(boolean darkToolbar) {
            this.darkToolbar = darkToolbar;
        }

        public boolean isDarkToolbar() {
            return darkToolbar;
        }

        /**
         * No screen has a background drawable or an extra colour: each uses the toolbar colour.
         */
        public boolean hasBackgroundResource() {
            return false;
        }

        /**
         * Returns 0, which is no valid resource id; it means something only when
         * hasBackgroundResource is true.
         */
        public int getBackgroundResourceId() {
            return 0;
        }

        public boolean hasExtraBackgroundColor() {
            return false;
        }

        /**
         * Likewise 0, and meaningful only when hasExtraBackgroundColor is true, which no screen
         * returns.
         */
        public int getBackgroundColorId() {
            return 0;
        }
    }
}
