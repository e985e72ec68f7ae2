package app.data;

import api.ApiClientFactory;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;

import org.pritetix.database.CacheUtils;
import org.pritetix.misc.ItemResult;
import org.pritetix.model.entity.Config;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.PreferenceUtils;

/**
 * Config loading, the recommended update checks and the UGC zone check. All of them read the
 * config through getConfig.
 */
public class ConfigRepository {
    /*************/
    /*** Config **/
    /*************/

    public static Observable<ItemResult<Config>> getConfig() {
        // The config is cached under ITEM_CONFIG. A failure or empty response gives an ItemResult
        // holding null, as does a failed answer with no cached copy.
        return ApiClientFactory.getDefaultApi().getConfig(CacheUtils.getCacheHeader("TAG_CONFIG"))
                .map(ItemResult::new)
                .onErrorReturn(throwable -> new ItemResult<>(null))
                .flatMap(response -> {
                    if (response.isEmpty()) {
                        return Observable.just(new ItemResult<Config>(null));
                    }

                    Config config = CacheUtils.cacheResponse(response.getItem(),
                            "TAG_CONFIG",
                            CacheUtils.getBookName(),
                            "ITEM_CONFIG"
                    ).onErrorComplete().firstElement().blockingGet();
                    return Observable.just(new ItemResult<>(config));
                });
    }

    /**
     * When no update is needed this returns an empty ItemResult. The TV variant emits nothing
     * instead.
     */
    public static Observable<ItemResult<Config.CustomJson.RecommendedUpdate.PlatformInfo>> getMobileRecommendedUpdate() {
        return getConfig()
                .flatMap(configResult -> {
                    return configResult.isEmpty() ? Observable.empty() : Observable.just(configResult.getItem());
                })
                .map(Config::getRecommendedUpdateMobileAppInfo)
                .map(recommendedUpdateConfigResult -> {
                    if (!recommendedUpdateConfigResult.isEmpty() && needsRecommendedUpdate(recommendedUpdateConfigResult.getItem())) {
                        return recommendedUpdateConfigResult;
                    } else {
                        return new ItemResult<Config.CustomJson.RecommendedUpdate.PlatformInfo>(null);
                    }
                });
    }

    public static Observable<Config.CustomJson.RecommendedUpdate.PlatformInfo> getTvRecommendedUpdate() {
        return getConfig()
                .flatMap(configResult -> configResult.isEmpty() ? Observable.empty() : Observable.just(configResult.getItem()))
                .map(Config::getRecommendedUpdateTvAppInfo)
                .flatMap(tvRecommendedUpdateResult -> {
                    if (!tvRecommendedUpdateResult.isEmpty() && shouldShowUpdate(tvRecommendedUpdateResult.getItem())) {
                        return Observable.just(tvRecommendedUpdateResult.getItem());
                    } else {
                        return Observable.empty();
                    }
                });
    }

    /**
     * Uses the same rule as getUgcArticles: the zone id must be present and non-zero.
     */
    public static Observable<Boolean> hasUgcContentZone() {
        return getConfig().filter(config -> !config.isEmpty())
                .flatMap(config -> Observable.just(config.getItem()))
                .map(Config::getCustomJson)
                .map(Config.CustomJson::getUgcContentZoneId)
                .map(ugcZoneId -> {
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
