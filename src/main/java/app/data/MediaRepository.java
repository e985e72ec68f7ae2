/*
 * Serves video and audio lists from the remote API and keeps playback progress in local Paper
 * books. Most remote calls turn errors into an empty list or an empty ItemResult, so combined
 * streams such as getMediaOverview's zip still emit when one source fails. Zone and most-popular
 * responses go through CacheUtils.cacheResponse under a tag whose cache header was sent with the
 * request. Day schedules keep the items published on the requested day, drop duplicate ids,
 * replace live items with their live variants and sort them by publication date. Progress is kept
 * under "type-id" keys: an unfinished entry is written while enough remains, and removed once the
 * media counts as finished.
 */
package app.data;

import api.ApiClientFactory;

import errors.ErrorMapper;

import io.paperdb.Paper;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

import items.ContinueWatchingItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import logging.Logger;

import org.pritetix.adapter.articlelist.media.ItemFilter;
import org.pritetix.database.CacheUtils;
import org.pritetix.database.RxPaper;
import org.pritetix.misc.ItemResult;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.Config;
import org.pritetix.model.entity.LiveAudio;
import org.pritetix.model.entity.LiveFeed;
import org.pritetix.model.entity.LiveVideo;
import org.pritetix.model.entity.MediaProgressWrapper;
import org.pritetix.model.entity.MediaShowWrapper;
import org.pritetix.model.entity.Service;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.DateUtils;

import retrofit2.Response;

public class MediaRepository
{
    /**
     * A media counts as finished when its progress is within this margin of 1. For example, 0.95
     * gives 1.05 ≥ 1 and the entry is removed, while 0.5 gives 0.6 and the entry is kept.
     */
    private static final Float FINISHED_THRESHOLD = 0.1f;

    public static Observable<List<Video>> getVideoClips(int categoryId)
    {
        // An error from the call or from the filter becomes an empty list, so subscribers never
        // receive an error here.
        return ApiClientFactory.getDefaultApi().getVideoClips(categoryId)
                .map(MediaRepository::filterSquaredVideos)
                .onErrorReturn(t -> emptyVideoClipsOnError(t));
    }

    private static List<Video> emptyVideoClipsOnError(Throwable t) throws Throwable
    {
        return new ArrayList<>();
    }

    // Squared videos are hidden before 2018-10-17
    private static List<Video> filterSquaredVideos(List<Video> videos)
    {
        // Once that moment has passed, the input list is returned as is, as the same instance,
        // with squared items kept.
        if (new Date().before(new GregorianCalendar(2018, Calendar.OCTOBER, 17).getTime()))
        {
            // A new list is built, so the list passed in is never modified.
            List<Video> videoList = new ArrayList<>();
            for (Video video : videos)
            {
                if (!video.isSquared())
                    videoList.add(video);
            }

            return videoList;
        }

        return videos;
    }

    public static Observable<List<Video>> loadVideoClips(Service service, int categoryId)
    {
        // The service picks the API client; the error handling is the same as in getVideoClips.
        return ApiClientFactory.getApi(service).getVideoClips(categoryId)
                .map(MediaRepository::filterSquaredVideos)
                .onErrorReturn(t -> emptyVideoClipsByServiceOnError(t));
    }

    private static List<Video> emptyVideoClipsByServiceOnError(Throwable t) throws Throwable
    {
        return new ArrayList<>();
    }

    public static Observable<List<Video>> getLatestVideos()
    {
        return ApiClientFactory.getDefaultApi().getVideoClips()
                .map(MediaRepository::filterSquaredVideos)
                .onErrorReturn(t -> emptyVideoListOnError(t));
    }

    private static List<Video> emptyVideoListOnError(Throwable t) throws Throwable
    {
        return new ArrayList<>();
    }

    public static Observable<List<Video>> getVideoClipsOnDate(int categoryId, Date date)
    {
        // A null date falls back to the undated clip list.
        if (date == null)
            return getVideoClips(categoryId);

        // The date is converted to server time before it is formatted into the query value.
        return ApiClientFactory.getDefaultApi().getVideoClips(categoryId, DateUtils.format(DateUtils.toServerDate(date)))
                .map(MediaRepository::filterSquaredVideos)
                .onErrorReturn(t -> emptyVideoClipsByDateOnError(t));
    }

    private static List<Video> emptyVideoClipsByDateOnError(Throwable t) throws Throwable
    {
        return new ArrayList<>();
    }

    public static Observable<List<Audio>> getAudioClips(int categoryId)
    {
        // Passes a null service and leaves the choice of client to ApiClientFactory.getApi.
        return loadAudioClips(null, categoryId);
    }

    public static Observable<List<Audio>> loadAudioClips(Service service, int categoryId)
    {
        return ApiClientFactory.getApi(service).getAudioClips(categoryId)
                .onErrorReturn(t -> emptyAudioClipsOnError(t));
    }

    private static List<Audio> emptyAudioClipsOnError(Throwable t) throws Throwable
    {
        return new ArrayList<>();
    }

    public static Observable<List<Audio>> getAudioClipsOnDate(int categoryId, Date date)
    {
        if (date == null)
            return getAudioClips(categoryId);

        return ApiClientFactory.getDefaultApi().getAudioClips(categoryId, DateUtils.format(DateUtils.toServerDate(date)))
                .onErrorReturn(t -> emptyAudioListOnError(t));
    }

    private static List<Audio> emptyAudioListOnError(Throwable t) throws Throwable
    {
        return new ArrayList<>();
    }

    public static Observable<List<Category>> getVideoZones()
    {
        return loadVideoZones(null);
    }

    public static Observable<List<Category>> loadVideoZones(Service service)
    {
        // The response is wrapped in ItemResult so that a failed call becomes an empty ItemResult
        // and reaches mapVideoShows instead of ending the stream.
        return ApiClientFactory.getApi(service).getVideoZones(CacheUtils.getCacheHeader("TAG_VIDEO_SHOW_LIST"))
                .map(ItemResult::new)
                .onErrorReturn(t -> emptyVideoZonesOnError(t))
                .flatMap(r -> mapVideoShows(r));
    }

    private static ItemResult<Response<List<Category>>> emptyVideoZonesOnError(Throwable t) throws Throwable
    {
        return new ItemResult<>(null);
    }

    private static ObservableSource mapVideoShows(ItemResult r) throws Throwable
    {
        // An empty result becomes an empty list. Otherwise the response is stored under the
        // show-list tag, and blockingGet blocks the current thread until cacheResponse gives its
        // first element.
        return r.isEmpty() ? Observable.just(new ArrayList<>())
                : Observable.just(CacheUtils.cacheResponse((Response) r.getItem(),
                "TAG_VIDEO_SHOW_LIST", CacheUtils.getBookName(), "LIST_VIDEO_SHOWS")
                .firstElement().blockingGet());
    }

    public static Single<List<Video>> getVideoSchedule(Date date)
    {
        // distinct runs before the live lookup, so each id triggers at most one stream request.
        // The list is sorted with the earliest publication first and then filtered for squared
        // videos.
        return ApiClientFactory.getDefaultApi().getVideoScheduler(DateUtils.format(DateUtils.toServerDate(date)))
                .onErrorReturn(t -> emptyVideoScheduleOnError(t))
                .flatMap(Observable::fromIterable)
                .filter(v -> isPublishedOn(date, v))
                .distinct(Media::getId)
                .flatMap(v -> (ObservableSource<Video>) toLiveVideoIfNeeded(v))
                .toSortedList((v1, v2) -> compareByPubDate(v1, v2))
                .map(MediaRepository::filterSquaredVideos);
    }

    private static List<Video> emptyVideoScheduleOnError(Throwable t) throws Throwable
    {
        return new ArrayList<>();
    }

    private static boolean isPublishedOn(Date date, Video v) throws Throwable
    {
        // Keeps only items whose publication date falls on the same day as the requested date, as
        // judged by DateUtils.isSameDay.
        return DateUtils.isSameDay(v.getPubDate(), date);
    }

    private static ObservableSource toLiveVideoIfNeeded(Video v) throws Throwable
    {
        // zip pairs the video with the first live stream found. If the lookup emits nothing, zip
        // completes empty and defaultIfEmpty keeps the plain video. An error from the lookup is
        // not caught here and ends the whole schedule with that error.
        return DateUtils.isLiveVideo(v) ? Observable.zip(Observable.just(v), LiveStreamModel.getLiveVideoStream(v.getTubeId()), MediaRepository::toLiveVideo)
                .defaultIfEmpty(v) : Observable.just(v);
    }

    private static Video toLiveVideo(Video v, LiveFeed.LiveStream s) throws Throwable
    {
        return new LiveVideo(v, s);
    }

    private static int compareByPubDate(Video v1, Video v2)
    {
        // Gives ascending order, so the earliest publication comes first.
        return v1.getPubDate().compareTo(v2.getPubDate());
    }

    public static Observable<List<Audio>> getAudioSchedule(Date date)
    {
        // Follows the same steps as getVideoSchedule, but applies no squared filter and returns an
        // Observable.
        return ApiClientFactory.getDefaultApi().getAudioScheduler(DateUtils.format(DateUtils.toServerDate(date)))
                .onErrorReturn(t -> emptyAudioScheduleOnError(t))
                .flatMap(Observable::fromIterable)
                .filter(a -> isAudioPublishedOn(date, a)).distinct(Media::getId)
                .flatMap(a -> (ObservableSource<Audio>) toLiveAudioIfNeeded(a))
                .toSortedList((a1, a2) -> compareAudioByPubDate(a1, a2))
                .toObservable();
    }

    private static List<Audio> emptyAudioScheduleOnError(Throwable t) throws Throwable
    {
        return new ArrayList<>();
    }

    private static boolean isAudioPublishedOn(Date date, Audio a) throws Throwable
    {
        return DateUtils.isSameDay(a.getPubDate(), date);
    }

    private static ObservableSource toLiveAudioIfNeeded(Audio a) throws Throwable
    {
        return DateUtils.isLiveAudio(a) ? Observable.zip(Observable.just(a), LiveStreamModel.getLiveAudioStream(a.getTubeId()), MediaRepository::toLiveAudio)
                .defaultIfEmpty(a) : Observable.just(a);
    }

    private static Audio toLiveAudio(Audio a, LiveFeed.LiveStream s) throws Throwable
    {
        return new LiveAudio(a, s);
    }

    private static int compareAudioByPubDate(Audio a1, Audio a2)
    {
        return a1.getPubDate().compareTo(a2.getPubDate());
    }

    public static Observable<List<Video>> getVideoScheduleToday()
    {
        // getVideoSchedule has already filtered the list, and running the filter again gives the
        // same result.
        return getVideoSchedule(new Date())
                .map(MediaRepository::filterSquaredVideos)
                .toObservable();
    }

    public static Observable<List<Audio>> getAudioScheduleToday()
    {
        return getAudioSchedule(new Date());
    }

    public static Observable<List<Category>> getAudioZones()
    {
        return loadAudioZones(null);
    }

    public static Observable<List<Category>> loadAudioZones(Service service)
    {
        // Follows the same caching and error path as loadVideoZones, under the audio tag and book
        // key.
        return ApiClientFactory.getApi(service).getAudioZones(CacheUtils.getCacheHeader("TAG_AUDIO_SHOW_LIST"))
                .map(ItemResult::new)
                .onErrorReturn(t -> emptyAudioZonesOnError(t))
                .flatMap(r -> mapAudioShows(r));
    }

    private static ItemResult<Response<List<Category>>> emptyAudioZonesOnError(Throwable t) throws Throwable
    {
        return new ItemResult<>(null);
    }

    private static ObservableSource mapAudioShows(ItemResult r) throws Throwable
    {
        return r.isEmpty() ? Observable.just(new ArrayList<>())
                : Observable.just(CacheUtils.cacheResponse((Response) r.getItem(),
                "TAG_AUDIO_SHOW_LIST", CacheUtils.getBookName(), "LIST_AUDIO_SHOWS")
                .firstElement().blockingGet());
    }

    public static Observable<List<Category>> getVideoProgramPages()
    {
        // toList emits one list when the zone stream completes; zones without a program page are
        // dropped, and an empty zone list gives an empty list.
        return getVideoZones()
                .flatMap(Observable::fromIterable)
                .filter(Category::hasProgramPage)
                .toList()
                .toObservable();
    }

    public static Observable<List<Category>> getAudioProgramPages()
    {
        return getAudioZones()
                .flatMap(Observable::fromIterable)
                .filter(Category::hasProgramPage)
                .toList()
                .toObservable();
    }

    /**
     * Chooses the source list by filter. AUDIO and VIDEO select one kind, and any other value
     * takes all unfinished media. Each wrapper becomes an item reporting to the listener.
     */
    public static Observable<List<ContinueWatchingItem>> getUnfinishedMediaItems(ContinueWatchingItem.ContinueWatchingItemListener listener, ItemFilter filter)
    {
        // A raw type lets the three sources share one variable. The filter must not be null,
        // because a switch on a null enum throws NullPointerException.
        Observable observable;
        switch (filter)
        {
            case AUDIO:
                observable = getUnfinishedAudio();
                break;
            case VIDEO:
                observable = getUnfinishedVideo();
                break;
            default:
                observable = getUnfinishedMedia();
                break;
        }

        // Each wrapper becomes an item bound to the listener. The collected list is then changed
        // in place by appendTrailingItem before it reaches subscribers.
        return observable
                .flatMap((Function<List, Observable>) Observable::fromIterable)
                .map(w -> toMediaProgressItem(listener, (MediaProgressWrapper) w))
                .toList()
                .toObservable()
                .doOnNext(list -> appendTrailingItem((List) list));
    }

    private static ContinueWatchingItem toMediaProgressItem(ContinueWatchingItem.ContinueWatchingItemListener listener, MediaProgressWrapper w) throws Throwable
    {
        return new ContinueWatchingItem(w, listener);
    }

    private static void appendTrailingItem(List list) throws Throwable
    {
        // The extra item is added only when the list is non-empty, so an empty result stays empty.
        if (!list.isEmpty())
            list.add(new ContinueWatchingItem());
    }

    public static Observable<MediaOverview> getMediaOverview()
    {
        // zip waits for one value from each of the six sources before building the overview. Each
        // source has its own fallback, so a failing feed becomes an empty placeholder instead of
        // failing the whole overview.
        return Observable.zip(
                LiveStreamModel.getLiveVideos().map(ItemResult::new).onErrorReturn(t -> emptyLiveVideoFeedOnError(t)),
                LiveStreamModel.getLiveAudios().map(ItemResult::new).onErrorReturn(t -> emptyLiveAudioFeedOnError(t)),
                getLatestVideos().map(ItemResult::new).onErrorReturn(t -> emptyLatestVideosOnError(t)),
                getVideoProgramPages().onErrorReturn(t -> emptyVideoProgramsOnError(t)),
                getAudioProgramPages().onErrorReturn(t -> emptyAudioProgramsOnError(t)),
                getMostPopularVideos().toObservable().map(ItemResult::new).onErrorReturn(t -> emptyPopularVideosOnError(t)),
                MediaOverview::new);
    }

    private static ItemResult emptyLiveVideoFeedOnError(Throwable t) throws Throwable
    {
        return new ItemResult<>(null);
    }

    private static ItemResult emptyLiveAudioFeedOnError(Throwable t) throws Throwable
    {
        return new ItemResult<>(null);
    }

    private static ItemResult emptyLatestVideosOnError(Throwable t) throws Throwable
    {
        return new ItemResult<>(null);
    }

    private static List emptyVideoProgramsOnError(Throwable t) throws Throwable
    {
        return new ArrayList<>();
    }

    private static List emptyAudioProgramsOnError(Throwable t) throws Throwable
    {
        return new ArrayList<>();
    }

    private static ItemResult emptyPopularVideosOnError(Throwable t) throws Throwable
    {
        return new ItemResult<>(null);
    }

    public static Observable<MediaShowWrapper> getRelatedShowWrapper(Media media)
    {
        // The first source gives the program pages whose id equals the show id, or a single empty
        // ItemResult when none matches. zip pairs that page with the clip list for the same show,
        // taken from the media's own service.
        return Observable.zip(
                (media.isAudio() ? getAudioProgramPages() : getVideoProgramPages())
                        .flatMap(Observable::fromIterable)
                        .map(ItemResult::new)
                        .filter(r -> isSameShow(media, r))
                        .defaultIfEmpty(new ItemResult<>(null)),
                media.isAudio() ? loadAudioClips(media.getService(), media.getShowId())
                : loadVideoClips(media.getService(), media.getShowId()),
                (r, list) -> toMediaShowWrapper(media, r, list));
    }

    private static MediaShowWrapper toMediaShowWrapper(Media media, ItemResult r, List list) throws Throwable
    {
        return new MediaShowWrapper(media, r, list);
    }

    private static boolean isSameShow(Media media, ItemResult r) throws Throwable
    {
        // A page matches when its category id equals the media's show id.
        return ((Category) r.getItem()).getId() == (media.getShowId());
    }

    public static Observable<List<Category>> getAudioProgramCategories()
    {
        return getAudioProgramPages()
                .flatMap(Observable::fromIterable)
                .filter(p -> isAudioProgramPage(p))
                .toList()
                .toObservable();
    }

    private static boolean isAudioProgramPage(Category c) throws Throwable
    {
        // Keeps the pages ShowWatchStore reports as watched, with the flag set to true here and to
        // false in isVideoProgramPage.
        return ShowWatchStore.isWatched(c, true);
    }

    public static Observable<List<Category>> getVideoProgramCategories()
    {
        return getVideoProgramPages()
                .flatMap(Observable::fromIterable)
                .filter(c -> isVideoProgramPage(c))
                .toList()
                .toObservable();
    }

    private static boolean isVideoProgramPage(Category c) throws Throwable
    {
        return ShowWatchStore.isWatched(c, false);
    }

    public static Observable<List<MediaProgressWrapper>> getUnfinishedMedia()
    {
        // Reads every wrapper in the book and orders them with the most recently viewed first.
        return RxPaper.<MediaProgressWrapper>readAll("BOOK_UNFINISHED_MEDIAS")
                .flatMap(Observable::fromIterable)
                .toSortedList((w1, w2) -> compareByLastViewed(w1, w2))
                .toObservable();
    }

    private static int compareByLastViewed(MediaProgressWrapper w1, MediaProgressWrapper w2)
    {
        // The arguments are reversed (w2 before w1), which gives descending order, so a later
        // last-viewed date sorts first.
        return w2.getLastViewed().compareTo(w1.getLastViewed());
    }

    public static Observable<List<MediaProgressWrapper>> getUnfinishedVideo()
    {
        return getUnfinishedVideo(0);
    }

    public static Observable<List<MediaProgressWrapper>> getUnfinishedVideo(int limit)
    {
        Observable<MediaProgressWrapper> wrapperObservable = getUnfinishedMedia()
                .flatMap(Observable::fromIterable)
                .filter(w -> isVideoWrapper(w));

        // A limit of 0 means no limit. take runs after the type filter, so a limit of 3 gives at
        // most the three most recent videos.
        if (limit != 0)
            wrapperObservable = wrapperObservable.take(limit);

        return wrapperObservable
                .toList()
                .toObservable();
    }

    private static boolean isVideoWrapper(MediaProgressWrapper w) throws Throwable
    {
        return w.getMedia().isVideo();
    }

    public static Observable<List<MediaProgressWrapper>> getUnfinishedAudio()
    {
        return getUnfinishedAudio(0);
    }

    public static Observable<List<MediaProgressWrapper>> getUnfinishedAudio(int limit)
    {
        Observable<MediaProgressWrapper> wrapperObservable = getUnfinishedMedia()
                .flatMap(Observable::fromIterable)
                .filter(w -> isAudioWrapper(w));
        // Follows the same limit rule as getUnfinishedVideo, applied to audio entries.
        if (limit != 0)
            wrapperObservable = wrapperObservable.take(limit);

        return wrapperObservable
                .toList()
                .toObservable();
    }

    private static boolean isAudioWrapper(MediaProgressWrapper w) throws Throwable
    {
        return w.getMedia().isAudio();
    }

    public static Observable<Boolean> recordProgress(Media media, Float position)
    {
        return saveProgress(new MediaProgressWrapper(media, position, new Date()));
    }

    public static Observable<Boolean> saveProgress(MediaProgressWrapper mediaProgressWrapper)
    {
        // A nearly finished media is removed from the unfinished book instead of being saved.
        if (mediaProgressWrapper.getProgress() + FINISHED_THRESHOLD >= 1)
            return removeUnfinishedMedia(mediaProgressWrapper.getMedia());
        // The key "<mediaType>-<id>" gives each media a single entry, and a later save overwrites
        // it. removeUnfinishedMedia and the progress book use the same format.
        return RxPaper.write("BOOK_UNFINISHED_MEDIAS",
                mediaProgressWrapper.getMedia().getMediaType() + "-" + Integer.toString(mediaProgressWrapper.getMedia().getId()),
                mediaProgressWrapper);
    }

    public static Observable<Boolean> removeUnfinishedMedia(Media media)
    {
        // The key format must match saveProgress, or finished media would stay in the book.
        return RxPaper.delete("BOOK_UNFINISHED_MEDIAS",
                media.getMediaType() + "-" + Integer.toString(media.getId()));
    }

    public static Observable<Boolean> saveMediaProgress(Media media, Float progress)
    {
        // The raw progress is written to the progress book after the unfinished book has been
        // updated or cleared, whatever Boolean that step emits.
        return recordProgress(media, progress)
                .flatMap(b -> saveMediaProgressInBook(media, progress, b));
    }

    private static ObservableSource saveMediaProgressInBook(Media media, Float progress, Boolean b) throws Throwable
    {
        return RxPaper.write("BOOK_MEDIA_PROGRESS",
                media.getMediaType() + "-" + Integer.toString(media.getId()),
                progress);
    }

    public static Observable<Float> getSavedProgressFloat(Media media)
    {
        // Returns 0 when no progress was stored for this media.
        return RxPaper.read("BOOK_MEDIA_PROGRESS",
                media.getMediaType() + "-" + Integer.toString(media.getId()),
                0F);
    }

    public static float getSavedProgress(Media media)
    {
        // blockingFirst blocks the calling thread; an error is logged first and then thrown by
        // blockingFirst.
        return getSavedProgressFloat(media)
                .doOnError(e -> logError(e))
                .blockingFirst();
    }

    private static void logError(Throwable e) throws Throwable
    {
        Logger.log(ErrorMapper.describe(e));
    }

    public static Observable<ItemResult<Video>> getNewscast()
    {
        // The config is read twice: once for the newscast zone and once for the custom JSON. When
        // the config, the zone id or a recent clip is missing, the first source completes without
        // a value, zip emits nothing, and defaultIfEmpty gives an empty ItemResult. Only the first
        // clip that passes isRecent is used.
        return Observable.zip(
                ConfigRepository.getConfig()
                        .flatMap(config -> (ObservableSource<Config>) unwrapConfig(config))
                        .map(Config::getNewsCastZoneId)
                        .flatMap(newscastZoneId -> (ObservableSource<Integer>) unwrapNewscastZone(newscastZoneId))
                        .flatMap(videoZone -> getVideoClips(videoZone))
                        .flatMap(Observable::fromIterable)
                        .filter(MediaRepository::isRecent)
                        .firstElement()
                        .toObservable(),
                ConfigRepository.getConfig()
                        .flatMap(config -> (ObservableSource<Config>) unwrapCustomConfig(config))
                        .map(Config::getCustomJson),
                (video, customJson) -> applyCustomJson(video, customJson)
        ).defaultIfEmpty(new ItemResult<>(null));
    }

    private static ObservableSource unwrapConfig(ItemResult config) throws Throwable
    {
        return !config.isEmpty() ? Observable.just((Config) config.getItem())
                : Observable.empty();
    }

    private static ObservableSource unwrapNewscastZone(ItemResult newscastZoneId) throws Throwable
    {
        return !newscastZoneId.isEmpty() ? Observable.just((Integer) newscastZoneId.getItem())
                : Observable.empty();
    }

    private static boolean isRecent(Video video) throws Throwable
    {
        Calendar calendarDateOfHoursAgo = Calendar.getInstance();
        // If the time is 12:00, only videos published after 09:00 count as recent.
        calendarDateOfHoursAgo.add(Calendar.HOUR, -3);

        return video.getPubDate().after(calendarDateOfHoursAgo.getTime());
    }

    private static ObservableSource unwrapCustomConfig(ItemResult config) throws Throwable
    {
        return !config.isEmpty() ? Observable.just((Config) config.getItem())
                : Observable.empty();
    }

    private static ItemResult<Video> applyCustomJson(Video video, Config.CustomJson customJson) throws Throwable
    {
        // The video is changed in place, and each custom field that is not null overrides the
        // server value. The intro text replaces the video title.
        if (customJson != null)
        {
            if (customJson.getNewsCastImage() != null)
                video.setImage(customJson.getNewsCastImage());

            if (customJson.getNewsCastTitle() != null)
                video.setShowTitle(customJson.getNewsCastTitle());


            if (customJson.getNewsCastIntro() != null)
                video.setTitle(customJson.getNewsCastIntro());
        }

        return new ItemResult<>(video);
    }

    public static Single<List<Video>> getMostPopularVideos()
    {
        // A failed call becomes an empty ItemResult, mapMostPopularVideos turns it into an empty
        // stream, and toList still emits an empty list. Articles without a video are dropped
        // before the squared filter.
        return ApiClientFactory.getDefaultApi().getMostPopular(
                CacheUtils.getCacheHeader("TAG_VIDEO_MOST_POPULAR_LIST"), true, "v")
                .map(ItemResult::new)
                .onErrorReturn(t -> emptyMostPopularOnError(t))
                .flatMap(r -> (ObservableSource<ItemResult<List<Article>>>) mapMostPopularVideos(r))
                .flatMap(r -> (ObservableSource<List<Article>>) unwrapList(r))
                .flatMap(Observable::fromIterable)
                .map(Article::getArticleVideo)
                .filter(v -> isNonNullVideo(v))
                .toList()
                .map(MediaRepository::filterSquaredVideos);
    }

    private static ItemResult<Response<List<Article>>> emptyMostPopularOnError(Throwable t) throws Throwable
    {
        return new ItemResult<>(null);
    }

    private static ObservableSource unwrapList(ItemResult r) throws Throwable
    {
        return !r.isEmpty() ? Observable.just((List) r.getItem())
                : Observable.empty();
    }

    private static ObservableSource mapMostPopularVideos(ItemResult r) throws Throwable
    {
        // Uses the same caching step as mapVideoShows, but an empty result gives an empty stream
        // instead of an empty list.
        return !r.isEmpty() ? Observable.just(new ItemResult<>((List) CacheUtils.cacheResponse((Response) r.getItem(),
                "TAG_VIDEO_MOST_POPULAR_LIST", CacheUtils.getBookName(), "LIST_VIDEOS_MOST_POPULAR")
                .firstElement().blockingGet()))
                : Observable.empty();
    }

    private static boolean isNonNullVideo(Video v) throws Throwable
    {
        return v != null;
    }

    public static Single<List<Audio>> searchAudio(String query)
    {
        // Each article id is looked up as an audio clip, and failed lookups are dropped. flatMap
        // merges results as they arrive, so the order can differ from the order of the articles.
        return ArticleRepository
                .searchArticlesWithCount(query, 1275068416)
                .flatMap(Observable::fromIterable)
                .flatMap(a -> (ObservableSource<Audio>) loadAudioForArticle(a))
                .toList();
    }

    private static ObservableSource loadAudioForArticle(Article a) throws Throwable
    {
        return loadAudioClip(a.getId());
    }

    public static Observable<Audio> loadAudioClip(int id)
    {
        // The detail call returns a list, which is flattened so that each audio is emitted on its
        // own. An error ends this lookup with no items, so the search goes on.
        return ApiClientFactory.getDefaultApi()
                .getAudioClipDetail(id)
                .flatMap(Observable::fromIterable)
                .onErrorResumeNext(t -> noAudioOnError(t));
    }

    private static Observable<Audio> noAudioOnError(Throwable t) throws Throwable
    {
        return Observable.empty();
    }

    public static Single<List<Video>> searchVideo(String query)
    {
        // The null check runs before map because RxJava 3 does not allow map to return null.
        return ArticleRepository
                .searchArticlesWithCount(query, 8388608)
                .flatMap(Observable::fromIterable)
                .filter(a -> isNonNullVideoItem(a.getArticleVideo()))
                .map(Article::getArticleVideo)
                .toList()
                .map(MediaRepository::filterSquaredVideos);
    }

    private static boolean isNonNullVideoItem(Video v) throws Throwable
    {
        return v != null;
    }

    public static boolean isNewscastNotified(int videoId)
    {
        // Only the presence of the video id key counts.
        return Paper.book("BOOK_NEWSCAST_NOTIFIED").exist(String.valueOf(videoId));
    }

    public static void markNewscastNotified(int videoId)
    {
        // The stored value is the id itself; isNewscastNotified only checks that the key exists.
        Paper.book("BOOK_NEWSCAST_NOTIFIED").write(String.valueOf(videoId), videoId);
    }

    public static void clearNewscastNotified()
    {
        // Removes every stored id, so every newscast counts as not notified again.
        Paper.book("BOOK_NEWSCAST_NOTIFIED").destroy();
    }
}
