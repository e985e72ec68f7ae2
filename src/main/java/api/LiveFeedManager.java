package api;

import io.reactivex.rxjava3.core.Observable;

import org.pritetix.model.entity.LiveFeed;

/**
 * Hands out the live feed. A feed fetched less than a minute ago is reused, so the several live
 * rows of one screen cost one request.
 */
public class LiveFeedManager {

    private static final long MAX_AGE_MILLIS = 60 * 1000;

    private LiveFeed liveFeed;
    private long fetchedAt;

    public synchronized Observable<LiveFeed> getLiveFeed() {
        if (liveFeed != null && System.currentTimeMillis() - fetchedAt < MAX_AGE_MILLIS) {
            return Observable.just(liveFeed);
        }
        return ApiClientFactory.getLiveFeedService()
                .getLiveFeed()
                .doOnNext(this::keep);
    }

    private synchronized void keep(LiveFeed feed) {
        liveFeed = feed;
        fetchedAt = System.currentTimeMillis();
    }

    /**
     * True while the feed has any audio or video stream.
     */
    public Observable<Boolean> getLiveEnabled() {
        return getLiveFeed().map(feed -> !feed.getAudioLiveStreams().isEmpty() || !feed.getVideoLiveStreams().isEmpty());
    }
}
