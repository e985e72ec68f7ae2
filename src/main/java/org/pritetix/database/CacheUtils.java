package org.pritetix.database;

import app.data.AppConfig;

import io.paperdb.Paper;
import io.reactivex.rxjava3.core.Observable;

import org.pritetix.misc.LoadResult;
import org.pritetix.model.entity.Language;
import org.pritetix.utils.NetworkUtils;
import org.pritetix.utils.ResourceUtils;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Keeps the last good response of each content request in Paper, so that it can be shown when a
 * later request fails. Offline, requests are told to skip the network (see getCacheHeader), so
 * they fail at once and the kept copy is used.
 */
public class CacheUtils {

    /**
     * The book of cached responses of the current service.
     */
    public static String getBookName() {
        return "BOOK_CACHE_" + AppConfig.getCurrentService().getId();
    }

    public static String getCategoriesBook() {
        return "BOOK_CATEGORIES";
    }

    public static String getScheduledMediaBook() {
        return "BOOK_SCHEDULED_MEDIA";
    }

    public static String getAudioWatchBook() {
        return "BOOK_AUDIO_WATCH";
    }

    public static String getVideoWatchBook() {
        return "BOOK_VIDEO_WATCH";
    }

    /**
     * A book of its own per language, e.g. "BOOK_SELECTED_CATEGORIES_412".
     */
    public static String getLanguageBook(Language language, String bookName) {
        return bookName + "_" + language.getId();
    }

    /**
     * The Cache-Control header value for the request named by the tag: online the request goes to
     * the server; offline it may only be answered from a cache, which makes OkHttp fail it at once
     * (504) instead of waiting for a connection.
     */
    public static String getCacheHeader(String tag) {
        return NetworkUtils.isConnected(ResourceUtils.getContext()) ?
                "no-cache" :
                "only-if-cached, max-stale=" + Integer.MAX_VALUE;
    }

    /**
     * A successful response is stored under book/key and emitted. Otherwise the copy stored
     * earlier is emitted, or, with none, an HttpException.
     */
    public static <T> Observable<T> cacheResponse(Response<T> response, String tag, String book, String key) {
        return Observable.defer(() -> {
            synchronized (RxPaper.class) {
                if (response.isSuccessful() && response.body() != null) {
                    Paper.book(book).write(key, response.body());
                    return Observable.just(response.body());
                }
                T cached = Paper.book(book).read(key);
                return cached != null ? Observable.just(cached) : Observable.error(new HttpException(response));
            }
        });
    }

    /**
     * Marks loaded data as fresh while the device is online; offline it can only have come from
     * the cache.
     */
    public static <T> Observable<LoadResult.LoadResultValue<T>> toLoadResult(T value) {
        return Observable.just(new LoadResult.LoadResultValue<>(value, NetworkUtils.isConnected(ResourceUtils.getContext())));
    }
}
