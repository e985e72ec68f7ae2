/*
 * Reads live audio and video data from the application's live-feed manager: streams are found by
 * tube id, live lists and data wrappers are exposed, and a live item is refreshed to what plays
 * next. getLiveFeed alone bypasses the manager and calls the API service directly. A refresh
 * depends on showId: -1 means today's schedule for the same tube is searched for episodes
 * published after now, earliest first. Any other value takes the episodes the item reports as
 * following it, falling back to 24-hour streams on that tube when there are none. Each chosen
 * episode is wrapped again and zipped with its live stream before emission.
 */
package app.data;

import api.ApiClientFactory;

import java.util.Date;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import org.pritetix.RfeApplication;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.LiveAudio;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.model.entity.LiveFeed;
import org.pritetix.model.entity.LiveVideo;
import org.pritetix.model.entity.Video;

public class LiveStreamModel {
    private static boolean matchesTubeId(int tubeId, LiveFeed.LiveStream it) throws Throwable {
        return it.getTubeId() == tubeId;
    }

    /**
     * Emits every audio stream with the given tube id from each feed emission; no matching stream
     * means no items.
     */
    public static Observable<LiveFeed.LiveStream> getLiveAudioStream(int tubeId) {

        return RfeApplication.getInstance()
                .getLiveFeedManager()
                .getLiveFeed()
                .map(LiveFeed::getAudioLiveStreams)
                .flatMap(Observable::fromIterable)
                .filter(it -> matchesTubeId(tubeId, it));
    }

    public static Observable<Boolean> getLiveEnabled() {

        return RfeApplication.getInstance()
                .getLiveFeedManager()
                .getLiveEnabled();
    }

    public static Observable<List<LiveAudio>> getLiveAudios() {
        return RfeApplication.getInstance()
                .getLiveFeedManager()
                .getLiveFeed()
                .map(LiveFeed::getLiveAudios);
    }

    private static LiveDataWrapper createDataWrapper(LiveDataWrapper.LiveDataSet type, LiveFeed it) throws Throwable {
        return it.createLiveDataWrapper(type);
    }

    public static Observable<LiveDataWrapper> getLiveDataWrapper(LiveDataWrapper.LiveDataSet type) {
        return RfeApplication.getInstance()
                .getLiveFeedManager()
                .getLiveFeed()
                .map(it -> createDataWrapper(type, it));
    }

    /**
     * Unlike the other getters, this fetches from ApiClientFactory rather than the live-feed
     * manager.
     */
    public static Observable<LiveFeed> getLiveFeed() {

        return ApiClientFactory.getLiveFeedService()
                .getLiveFeed();
    }

    public static Observable<LiveDataWrapper> getLiveFeedData() {
        return getLiveDataWrapper(LiveDataWrapper.LiveDataSet.LIVE_FEED);
    }

    public static Observable<List<LiveVideo>> getLiveVideos() {
        return RfeApplication.getInstance()
                .getLiveFeedManager()
                .getLiveFeed()
                .map(LiveFeed::getLiveVideos);
    }

    private static boolean isSameAudioTube(LiveAudio liveAudio, Audio episode) throws Throwable {
        return episode.getTubeId() == liveAudio.getTubeId();
    }

    private static boolean isPublishedAfter(Date date, Audio it) throws Throwable {
        return it.getPubDate().after(date);
    }

    /**
     * Ascending publication date, so the earliest upcoming episode is emitted first.
     */
    private static int comparePubDate(Audio o1, Audio o2) {
        return o1.getPubDate().compareTo(o2.getPubDate());
    }

    private static ObservableSource attachAudioStream(LiveAudio it) throws Throwable {
        // Zip pairs the item with the first matching stream and stops, since just emits once. If
        // the stream source completes with no match, the item is dropped. The emitted value is
        // whatever setLiveStream returns.
        return Observable.zip(
                Observable.just(it),
                getLiveAudioStream(it.getTubeId()),
                LiveAudio::setLiveStream
                            );
    }

    private static ObservableSource attachFollowingAudioStream(LiveAudio it) throws Throwable {
        // Same pairing as attachAudioStream, used by the following-episode branch.
        return Observable.zip(
                Observable.just(it),
                getLiveAudioStream(it.getTubeId()),
                LiveAudio::setLiveStream
                            );
    }

    public static Observable<LiveAudio> refreshLiveAudio(LiveAudio liveAudio) {

        // showId -1 selects the schedule search by tube and time instead of following-episode
        // matching.
        if (liveAudio.getShowId() == -1) {

            // The time is taken once when refresh is called, so every episode is compared against
            // that moment.
            final Date current = new Date();

            // toSortedList gathers all matching episodes before emitting any, so nothing is
            // emitted until the schedule source completes.
            return MediaRepository.getAudioScheduleToday()
                                  .flatMap(Observable::fromIterable)
                                  .filter(it -> isSameAudioTube(liveAudio, it))
                                  .filter(episode -> isPublishedAfter(current, episode))
                                  .toSortedList((o1, o2) -> comparePubDate(o1, o2))
                                  .flatMapObservable(Observable::fromIterable)
                                  .map(LiveAudio::new)
                                  .flatMap(it -> attachAudioStream(it));
        } else {

            // Built up front but only subscribed by switchIfEmpty when no following episode is
            // found; only 24-hour streams qualify.
            Observable<LiveAudio> mediaStreamUpdates = getLiveAudioStream(liveAudio.getTubeId())
                    .filter(LiveFeed.LiveStream::is24)
                    .map(LiveAudio::new);

            // Items from either the schedule or the fallback are wrapped again in a new LiveAudio
            // before their stream is attached.
            return MediaRepository.getAudioScheduleToday()
                                  .flatMap(Observable::fromIterable)
                                  .filter(episode -> liveAudio.isFollowingEpisode(episode))
                                  .switchIfEmpty(mediaStreamUpdates)
                                  .map(LiveAudio::new)
                                  .flatMap(it -> attachFollowingAudioStream(it));
        }
    }

    private static boolean isVideoPublishedAfter(Date date, Video it) throws Throwable {
        return it.getPubDate().after(date);
    }

    private static int compareVideoPubDate(Video o1, Video o2) {
        return o1.getPubDate().compareTo(o2.getPubDate());
    }

    private static ObservableSource attachVideoStream(LiveVideo it) throws Throwable {
        return Observable.zip(
                Observable.just(it),
                getLiveVideoStream(it.getTubeId()),
                LiveVideo::setLiveStream
                            );
    }

    private static ObservableSource attachFollowingVideoStream(LiveVideo it) throws Throwable {
        return Observable.zip(
                Observable.just(it),
                getLiveVideoStream(it.getTubeId()),
                LiveVideo::setLiveStream
                            );
    }

    private static boolean isSameVideoTube(LiveVideo liveVideo, Video episode) throws Throwable {
        return episode.getTubeId() == liveVideo.getTubeId();
    }

    /**
     * Video counterpart of refreshLiveAudio with the same branch rules, using the video schedule
     * and video streams.
     */
    public static Observable<LiveVideo> refreshLiveVideo(LiveVideo liveVideo) {

        if (liveVideo.getShowId() == -1) {

            final Date current = new Date();
            return MediaRepository.getVideoScheduleToday()
                                  .flatMap(Observable::fromIterable)
                                  .filter(it -> isSameVideoTube(liveVideo, it))
                                  .filter(episode -> isVideoPublishedAfter(current, episode))
                                  .toSortedList((o1, o2) -> compareVideoPubDate(o1, o2))
                                  .flatMapObservable(Observable::fromIterable)
                                  .map(LiveVideo::new)
                                  .flatMap(it -> attachVideoStream(it));
        } else {

            // Fallback used only when the schedule has no following video episode; limited to
            // 24-hour streams.
            Observable<LiveVideo> mediaStreamUpdates = getLiveVideoStream(liveVideo.getTubeId())
                    .filter(LiveFeed.LiveStream::is24)
                    .map(LiveVideo::new);

            return MediaRepository.getVideoScheduleToday()
                                  .flatMap(Observable::fromIterable)
                                  .filter(episode -> liveVideo.isFollowingEpisode(episode))
                                  .switchIfEmpty(mediaStreamUpdates)
                                  .map(LiveVideo::new)
                                  .flatMap(it -> attachFollowingVideoStream(it));
        }

    }

    private static boolean matchesVideoTubeId(int tubeId, LiveFeed.LiveStream it) throws Throwable {
        return it.getTubeId() == tubeId;
    }

    /**
     * Same lookup as getLiveAudioStream, over the feed's video streams.
     */
    public static Observable<LiveFeed.LiveStream> getLiveVideoStream(int tubeId) {
        return RfeApplication.getInstance()
                .getLiveFeedManager()
                .getLiveFeed()
                .map(LiveFeed::getVideoLiveStreams)
                .flatMap(Observable::fromIterable)
                .filter(it -> matchesVideoTubeId(tubeId, it));
    }
}
