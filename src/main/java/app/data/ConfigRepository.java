package app.data;

import api.ApiClientFactory;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import l6.l_2;

import org.pritetix.database.CacheUtils;
import org.pritetix.misc.ItemResult;
import org.pritetix.model.entity.Config;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.PreferenceUtils;

/**
 * Config loading, the recommended update checks and the UGC zone check. All of them read the
 * config through getConfig2.
 */
public class ConfigRepository {
    /*************/
    /*** Config **/
    /*************/

    public static l_2<ItemResult<Config>> getConfig2() {
        // The config is cached under ITEM_CONFIG. A failure or empty response gives an ItemResult
        // holding null.
        return ApiClientFactory.getDefaultApi().getConfig(CacheUtils.getCacheHeader("TAG_CONFIG"))
                .U(ItemResult::new)
                .a0(throwable -> new ItemResult<>(null))
                .H(response -> {
                    if (response.isEmpty()) {
                        return l_2.T(new ItemResult<Config>(null));
                    }

                    Config config = CacheUtils.cacheResponse(response.getItem(),
                            "TAG_CONFIG",
                            CacheUtils.getBookName(),
                            "ITEM_CONFIG"
                    ).G().c();
                    return l_2.T(new ItemResult<>(config));
                });
    }

    /**
     * When no update is needed this returns an empty ItemResult. The TV variant returns null
     * instead.
     */
    public static l_2<ItemResult<Config.CustomJson.RecommendedUpdate.PlatformInfo>> getMobileRecommendedUpdate() {
        return getConfig2()
                .H(configResult -> {
                    return configResult.isEmpty() ? l_2.B() : l_2.T(configResult.getItem());
                })
                .U(Config::getRecommendedUpdateMobileAppInfo)
                .U(recommendedUpdateConfigResult -> {
                    if (!recommendedUpdateConfigResult.isEmpty() && needsRecommendedUpdate(recommendedUpdateConfigResult.getItem())) {
                        return recommendedUpdateConfigResult;
                    } else {
                        return new ItemResult<Config.CustomJson.RecommendedUpdate.PlatformInfo>(null);
                    }
                });
    }

    public static l_2<Config.CustomJson.RecommendedUpdate.PlatformInfo> getTvRecommendedUpdate() {
        return getConfig2()
                .H(configResult -> configResult.isEmpty() ? l_2.B() : l_2.T(configResult.getItem()))
                .U(Config::getRecommendedUpdateTvAppInfo)
                .U(tvRecommendedUpdateResult -> {
                    if (!tvRecommendedUpdateResult.isEmpty() && shouldShowUpdate(tvRecommendedUpdateResult.getItem())) {
                        return tvRecommendedUpdateResult.getItem();
                    } else {
                        return null;
                    }
                });
    }

    /**
     * Uses the same rule as getUgcArticles2: the zone id must be present and non-zero.
     */
    public static l_2<Boolean> hasUgcContentZone() {
        return getConfig2().E(config -> !config.isEmpty())
                .H(config -> l_2.T(config.getItem()))
                .U(Config::getCustomJson)
                .U(Config.CustomJson::getUgcContentZoneId)
                .U(ugcZoneId -> {
                    return !ugcZoneId.isEmpty() && ugcZoneId.getItem() != 0;
                });
    }

    /*********************/
    /*** Recommended Update  ***/
    /*********************/

    private static boolean shouldShowUpdate(Config.CustomJson.RecommendedUpdate.PlatformInfo update) {
        return needsRecommendedUpdate(update);
    }

    /**
     * Offers the recommended update at most once in 24 hours and only when the offered version is newer than the app's
     */
    private static boolean needsRecommendedUpdate(Config.CustomJson.RecommendedUpdate.PlatformInfo update) {
        // This method only reads the last check time and never writes it.
        long lastCheck = PreferenceUtils.getLastRecommendedUpdateCheck();
        String newVersion = update.getVersion();

        long currentTime = new Date().getTime();

        String currentVersion = "5.4.1.3";

        boolean needsRecommendedUpdate = false;

        // The gap must be strictly more than 24 hours, so a check exactly 24 hours later gives
        // false. A last check of 0 always passes.
        if (currentTime - lastCheck > TimeUnit.DAYS.toMillis(1)) {
            if (AppUtils.compareVersions(currentVersion, newVersion) < 0) {
                needsRecommendedUpdate = true;
            }
        }
        return needsRecommendedUpdate;
    }
}
