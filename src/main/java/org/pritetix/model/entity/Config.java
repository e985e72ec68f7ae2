/*
 * Holds a service's app config and hands out its nullable settings wrapped in ItemResult, so
 * callers test for presence through the wrapper rather than against a bare null. RecommendedUpdate
 * has no getters of its own, so its two entries are read only by the two recommended update
 * methods here.
 */
package org.pritetix.model.entity;

import org.pritetix.misc.ItemResult;

/**
 * The app config of a service: the newscast zone and the custom settings.
 */
public class Config {

    private Integer newsCastZoneId;
    private CustomJson customJson;

    /**
     * A missing zone id gives an ItemResult that wraps null, not a null result.
     */
    public ItemResult<Integer> getNewsCastZoneId() {
        return new ItemResult<>(newsCastZoneId);
    }

    public CustomJson getCustomJson() {
        return customJson;
    }

    public ItemResult<CustomJson.RecommendedUpdate.PlatformInfo> getRecommendedUpdateMobileAppInfo() {
        // Gives null when the custom settings or their recommendedUpdate part are absent;
        // otherwise gives the mobile entry, which may itself be null.
        return new ItemResult<>(customJson == null || customJson.recommendedUpdate == null ? null
                : customJson.recommendedUpdate.mobile);
    }

    public ItemResult<CustomJson.RecommendedUpdate.PlatformInfo> getRecommendedUpdateTvAppInfo() {
        // Handles null the same way as the mobile variant, but reads the tv entry.
        return new ItemResult<>(customJson == null || customJson.recommendedUpdate == null ? null
                : customJson.recommendedUpdate.tv);
    }

    public static class CustomJson {

        private Integer ugcContentZoneId;
        private Integer editorsChoiceWidgetId;
        private String newsCastImage;
        private String newsCastTitle;
        private String newsCastIntro;
        private RecommendedUpdate recommendedUpdate;

        public ItemResult<Integer> getUgcContentZoneId() {
            return new ItemResult<>(ugcContentZoneId);
        }

        /**
         * Unlike the UGC zone id, this value is returned bare, so a caller must null-check it.
         */
        public Integer getEditorsChoiceWidgetId() {
            return editorsChoiceWidgetId;
        }

        public String getNewsCastImage() {
            return newsCastImage;
        }

        public String getNewsCastTitle() {
            return newsCastTitle;
        }

        public String getNewsCastIntro() {
            return newsCastIntro;
        }

        /**
         * The newest app version offered to each platform.
         */
        public static class RecommendedUpdate {

            /**
             * Either entry may be absent on its own, and each getter above treats a missing one as
             * an empty result.
             */
            private PlatformInfo mobile;
            private PlatformInfo tv;

            public static class PlatformInfo {

                private String version;
                private String title;
                private String message;

                public String getVersion() {
                    return version;
                }

                public String getTitle() {
                    return title;
                }

                public String getMessage() {
                    return message;
                }
            }
        }
    }
}
