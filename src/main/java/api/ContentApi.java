package api;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.ArticleDetail;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.Config;
import org.pritetix.model.entity.HomeScreenResponse;
import org.pritetix.model.entity.Video;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The content API of one service, relative to the service's base url. "Cache-Control" carries the
 * cache header the repositories pass; "full" asks for articles with their content; "zone" is a
 * category, show or widget zone id; "date" a day as "yyyy-MM-dd" (UTC).
 */
public interface ContentApi {

    @GET("config")
    Observable<Response<Config>> getConfig(@Header("Cache-Control") String cacheHeader);

    /**
     * Reachability probe of the proxy check: any answer means the server can be reached.
     */
    @GET("config")
    Observable<Response<ResponseBody>> getNeedProxy(@Header("Cache-Control") String cacheHeader);

    @GET("articles/breaking")
    Observable<Response<List<Article>>> getBreakingNews(@Header("Cache-Control") String cacheHeader, @Query("full") boolean full);

    @GET("articles/top")
    Observable<Response<List<Article>>> getTopStories(@Header("Cache-Control") String cacheHeader, @Query("full") boolean full);

    @GET("articles")
    Observable<Response<List<Article>>> getUgcArticles(@Header("Cache-Control") String cacheHeader, @Query("zone") Integer zoneId, @Query("full") boolean full);

    @GET("articles/popular")
    Observable<Response<List<Article>>> getMostPopular(@Header("Cache-Control") String cacheHeader, @Query("full") boolean full);

    /**
     * Most popular articles of one type; the type matches as a prefix ("v" for video articles).
     */
    @GET("articles/popular")
    Observable<Response<List<Article>>> getMostPopular(@Header("Cache-Control") String cacheHeader, @Query("full") boolean full, @Query("type") String type);

    @GET("articles/editors-choice")
    Observable<Response<List<Article>>> getEditorsChoice(@Header("Cache-Control") String cacheHeader, @Query("widget") Integer widgetId, @Query("full") boolean full);

    /**
     * The articles of the zones given as "12|34|56", at most limit per zone, with breaking news
     * and top stories when stories is set and with live blocks when live is set.
     */
    @GET("home")
    Observable<HomeScreenResponse> getHomeScreenArticles(@Query("zones") String zoneIds, @Query("limit") int limit, @Query("stories") boolean stories, @Query("live") boolean live);

    @GET("articles/{id}")
    Observable<Article> getArticleDetail(@Path("id") int id);

    @GET("articles/{id}/native")
    Observable<ArticleDetail> getNativeArticleDetail(@Path("id") int id);

    /**
     * Articles whose title or introduction contains the query (ignoring case), newest first, at
     * most count of them.
     */
    @GET("search")
    Observable<List<Article>> search(@Query("q") String query, @Query("full") boolean full, @Query("count") Integer count);

    @GET("articles")
    Observable<Response<List<Article>>> getArticles(@Header("Cache-Control") String cacheHeader, @Query("zone") int categoryId, @Query("full") boolean full);

    @GET("zones/articles")
    Observable<Response<List<Category>>> getArticleZones(@Header("Cache-Control") String cacheTag);

    @GET("videos")
    Observable<List<Video>> getVideoClips(@Query("zone") int categoryId);

    @GET("videos")
    Observable<List<Video>> getVideoClips();

    @GET("videos")
    Observable<List<Video>> getVideoClips(@Query("zone") int categoryId, @Query("date") String date);

    @GET("audios")
    Observable<List<Audio>> getAudioClips(@Query("zone") int categoryId);

    @GET("audios")
    Observable<List<Audio>> getAudioClips(@Query("zone") int categoryId, @Query("date") String date);

    @GET("zones/videos")
    Observable<Response<List<Category>>> getVideoZones(@Header("Cache-Control") String cacheTag);

    @GET("zones/audios")
    Observable<Response<List<Category>>> getAudioZones(@Header("Cache-Control") String cacheTag);

    @GET("schedule/videos")
    Observable<List<Video>> getVideoScheduler(@Query("date") String date);

    @GET("schedule/audios")
    Observable<List<Audio>> getAudioScheduler(@Query("date") String date);

    /**
     * The audio clip with this id: a list of one, or empty.
     */
    @GET("audios/{id}")
    Observable<List<Audio>> getAudioClipDetail(@Path("id") int id);
}
