package api;

import io.reactivex.rxjava3.core.Observable;

import org.pritetix.model.entity.LiveFeed;

import retrofit2.http.GET;

/**
 * The live streams of the current service.
 */
public interface LiveFeedApi {

    @GET("livefeed")
    Observable<LiveFeed> getLiveFeed();
}
