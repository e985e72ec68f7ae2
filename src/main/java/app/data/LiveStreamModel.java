package app.data;

import api.ApiClientFactory;

import java.util.Date;
import java.util.List;

import l6.Observable;
import l6.ObservableSource;

import org.pritetix.RfeApplication;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.LiveAudio;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.model.entity.LiveFeed;
import org.pritetix.model.entity.LiveVideo;
import org.pritetix.model.entity.Video;

public class LiveStreamModel {
    /**
     * Streams match on exact tube id.
     */
    private static boolean matchesTubeId(int aLong, LiveFeed.LiveStream it) throws Throwable {
        return it.getTubeId() == aLong;
    }

    public static Observable<LiveFeed.LiveStream> getLiveAudioStream(int tubeId) {

        return RfeApplication.getInstance()
                .getLiveFeedManager()
                .getLiveFeed()
                .U(LiveFeed::getAudioLiveStreams)
                .H(Observable::P)
                .E(it -> matchesTubeId(tubeId, it));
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
                .U(LiveFeed::getLiveAudios);
    }

    private static LiveDataWrapper createDataWrapper(LiveDataWrapper.LiveDataSet type, LiveFeed it) throws Throwable {
        return it.createLiveDataWrapper(type);
    }

    public static Observable<LiveDataWrapper> getLiveDataWrapper(LiveDataWrapper.LiveDataSet type) {
        return RfeApplication.getInstance()
                .getLiveFeedManager()
                .getLiveFeed()
                .U(it -> createDataWrapper(type, it));
    }

    /**
     * This is fetched straight from the API service, while the other getters read through the live
     * feed manager.
     */
    public static Observable<LiveFeed> getLiveFeed2() {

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
                .U(LiveFeed::getLiveVideos);
    }

    private static boolean isSameAudioTube(LiveAudio liveAudio, Audio pi) throws Throwable {
        return pi.getTubeId() == liveAudio.getTubeId();
    }

    private static boolean isPublishedAfter(Date date, Audio it) throws Throwable {
        return it.getPubDate().after(date);
    }

    /**
     * Orders by publish date, earliest first; a null publish date throws NullPointerException.
     */
    private static int comparePubDate(Audio o1, Audio o2) {
        return o1.getPubDate().compareTo(o2.getPubDate());
    }

    private static ObservableSource attachAudioStream(LiveAudio it) throws Throwable {
        // The item is paired with the live stream on its own tube through setLiveStream.
        return Observable.v0(
                Observable.T(it),
                getLiveAudioStream(it.getTubeId()),
                LiveAudio::setLiveStream
                            );
    }

    private static ObservableSource attachFollowingAudioStream(LiveAudio it) throws Throwable {
        return Observable.v0(
                Observable.T(it),
                getLiveAudioStream(it.getTubeId()),
                LiveAudio::setLiveStream
                            );
    }

    public static Observable<LiveAudio> refreshLiveAudio(LiveAudio liveAudio) {

        // A show id of -1 means no current show. Candidates are today's scheduled audio on the
        // same tube published after this call, compared by publish date.
        if (liveAudio.getShowId() == -1) {

            // This is captured once, so every item is compared against the same instant.
            final Date current = new Date();

            return MediaRepository.getAudioScheduleToday()
                                  .H(Observable::P)
                                  .E(it -> isSameAudioTube(liveAudio, it))
                                  .E(pi -> isPublishedAfter(current, pi))
                                  .r0((o1, o2) -> comparePubDate(o1, o2))
                                  .d(Observable::P)
                                  .U(LiveAudio::new)
                                  .H(it -> attachAudioStream(it));
        } else {

            // Only streams on this tube flagged by is24 become LiveAudio here. They are combined
            // with the episodes that follow the current one.
            Observable<LiveAudio> mediaStreamUpdates = getLiveAudioStream(liveAudio.getTubeId())
                    .E(LiveFeed.LiveStream::is24)
                    .U(LiveAudio::new);

            return MediaRepository.getAudioScheduleToday()
                                  .H(Observable::P)
                                  .E(pi -> liveAudio.isFollowingEpisode(pi))
                                  .m0(mediaStreamUpdates)
                                  .U(LiveAudio::new)
                                  .H(it -> attachFollowingAudioStream(it));
        }
    }

    private static boolean isVideoPublishedAfter(Date date, Video it) throws Throwable {
        return it.getPubDate().after(date);
    }

    private static int compareVideoPubDate(Video o1, Video o2) {
        return o1.getPubDate().compareTo(o2.getPubDate());
    }

    private static ObservableSource attachVideoStream(LiveVideo it) throws Throwable {
        return Observable.v0(
                Observable.T(it),
                getLiveVideoStream(it.getTubeId()),
                LiveVideo::setLiveStream
                            );
    }

    private static ObservableSource attachFollowingVideoStream(LiveVideo it) throws Throwable {
        return Observable.v0(
                Observable.T(it),
                getLiveVideoStream(it.getTubeId()),
                LiveVideo::setLiveStream
                            );
    }

    private static boolean isSameVideoTube(LiveVideo liveVideo, Video pi) throws Throwable {
        return pi.getTubeId() == liveVideo.getTubeId();
    }

    public static Observable<LiveVideo> refreshLiveVideo(LiveVideo liveVideo) {

        // This mirrors refreshLiveAudio, using the video schedule and video streams.
        if (liveVideo.getShowId() == -1) {

            final Date current = new Date();
            return MediaRepository.getVideoScheduleToday()
                                  .H(Observable::P)
                                  .E(it -> isSameVideoTube(liveVideo, it))
                                  .E(pi -> isVideoPublishedAfter(current, pi))
                                  .r0((o1, o2) -> compareVideoPubDate(o1, o2))
                                  .d(Observable::P)
                                  .U(LiveVideo::new)
                                  .H(it -> attachVideoStream(it));
        } else {

            // Only 24-hour streams on this tube are turned into LiveVideo.
            Observable<LiveVideo> mediaStreamUpdates = getLiveVideoStream(liveVideo.getTubeId())
                    .E(LiveFeed.LiveStream::is24)
                    .U(LiveVideo::new);

            return MediaRepository.getVideoScheduleToday()
                                  .H(Observable::P)
                                  .E(pi -> liveVideo.isFollowingEpisode(pi))
                                  .m0(mediaStreamUpdates)
                                  .U(LiveVideo::new)
                                  .H(it -> attachFollowingVideoStream(it));
        }

    }

    private static boolean matchesVideoTubeId(int aLong, LiveFeed.LiveStream it) throws Throwable {
        return it.getTubeId() == aLong;
    }

    /**
     * Looks up the video streams only, matched by tube id.
     */
    public static Observable<LiveFeed.LiveStream> getLiveVideoStream(int tubeId) {
        return RfeApplication.getInstance()
                .getLiveFeedManager()
                .getLiveFeed()
                .U(LiveFeed::getVideoLiveStreams)
                .H(Observable::P)
                .E(it -> matchesVideoTubeId(tubeId, it));
    }
}
