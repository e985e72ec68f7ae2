/*
 * Tracks which shows, identified by category, the user follows for audio or video, storing one
 * ShowWatch per category id in a separate Paper book for each media type. watchShow snapshots the
 * show's current clips; loadAllShowWatches later walks every stored key, fetches the clips again,
 * stores the merged episode list and emits a ShowWatch holding only episodes not seen before.
 * isWatched, unwatchShow and the writes share the category-id key, which loadAndMergeShowWatch
 * parses back into an integer.
 */
package app.data;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.database.CacheUtils;
import org.pritetix.database.RxPaper;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.ShowWatch;
import org.pritetix.model.entity.base.Media;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import io.reactivex.rxjava3.functions.Function;

public class ShowWatchStore {
    private static String getCategoryKey(Category category) {
        return String.valueOf(category.getId());
    }

    private static String getWatchBookName(boolean isAudio) {
        return isAudio ?
                CacheUtils.getAudioWatchBook() :
                CacheUtils.getVideoWatchBook();
    }

    /**
     * Overwrites any existing entry for the category with every clip fetched now, so watching
     * again resets the stored episodes; emits true once the write is done.
     */
    public static Observable<Boolean> watchShow(Category category, boolean isAudio) {
        return (isAudio ?
                MediaRepository.getAudioClips(category.getId()) :
                MediaRepository.getVideoClips(category.getId()))
                .flatMapIterable(mediaList -> (Iterable<Media>) listAsIterable(mediaList))
                .map(ShowWatch.MediaInfo::new)
                .toList()
                .map(mediaInfoList -> saveShowWatch(isAudio, category, mediaInfoList))
                .toObservable();
    }

    /**
     * Synchronous check against the book chosen by isAudio, so an audio watch does not count as a
     * video watch.
     */
    public static boolean isWatched(Category category, boolean isAudio) {
        return Paper.book(getWatchBookName(isAudio))
                .contains(getCategoryKey(category));
    }

    public static Observable<Boolean> unwatchShow(Category category, boolean isAudio) {
        return RxPaper.delete(getWatchBookName(isAudio),
                getCategoryKey(category));
    }

    private static Iterable listAsIterable(List mediaList) throws Throwable {
        return mediaList;
    }

    private static Boolean saveShowWatch(boolean isAudio,
                                         Category category,
                                         List<ShowWatch.MediaInfo> mediaInfoList) throws Throwable {
        Paper.book(getWatchBookName(isAudio))
                .write(getCategoryKey(category),
                        ShowWatch.createInstance(category, mediaInfoList, isAudio));
        return true;
    }

    /**
     * Appends only episodes not already stored, by MediaInfo equality, writes the updated record
     * back and returns a ShowWatch of just the additions: stored [a, b] and fetched [b, c] leave
     * [a, b, c] stored and return [c]. With nothing new, a ShowWatch with an empty list is still
     * returned.
     */
    private static ShowWatch mergeEpisodes(String watchBookName,
                                           String key,
                                           boolean isAudio,
                                           ShowWatch showWatch,
                                           List<ShowWatch.MediaInfo> newEpisodeList) throws Throwable {
        final List<ShowWatch.MediaInfo> newList = new ArrayList<>();
        for (ShowWatch.MediaInfo newEpisode : newEpisodeList) {
            if (!showWatch.getEpisodes()
                    .contains(newEpisode)) {
                showWatch.getEpisodes()
                        .add(newEpisode);
                newList.add(newEpisode);
            }
        }

        Paper.book(watchBookName)
                .write(key,
                        showWatch);

        return ShowWatch.createInstance(showWatch.getShow(), newList, isAudio);
    }

    private static ObservableSource loadAndMergeShowWatch(String watchBookName,
                                                          Function mediaSource,
                                                          boolean isAudio,
                                                          String key) throws Throwable {
        // backup entries of the book are skipped
        if (key.contains(".bak")) {
            return Observable.empty();
        }

        // zip pairs the stored ShowWatch with the freshly fetched clips of the category whose id
        // is the key; parseCategoryId needs a plain integer key, which is what getCategoryKey
        // writes.
        return Observable.zip(RxPaper.<ShowWatch>read(watchBookName,
                key),
                ((Observable<List<Media>>) mediaSource.apply(parseCategoryId(key)))
                        .flatMapIterable((Function<List<Media>, Iterable<Media>>) mediaList -> listAsIterableForMerge(mediaList))
                        .map(ShowWatch.MediaInfo::new)
                        .toList()
                        .toObservable(),
                (showWatch, mediaInfoList) -> mergeEpisodes(watchBookName,
                        key,
                        isAudio,
                        showWatch,
                        mediaInfoList));
    }

    private static Iterable listAsIterableForMerge(List mediaList) throws Throwable {
        return mediaList;
    }

    private static int parseCategoryId(String key) {
        return Integer.parseInt(key);
    }

    public static Observable<ShowWatch> loadAllShowWatches() {
        // Audio and video watches are loaded concurrently and their results interleave in whatever
        // order they finish.
        return Observable.merge(loadShowWatches(true, MediaRepository::getAudioClips),
                loadShowWatches(false, MediaRepository::getVideoClips));
    }

    private static Iterable listAsIterableForShow(List keys) throws Throwable {
        return keys;
    }

    private static <T extends Media> Observable<ShowWatch> loadShowWatches(boolean isAudio, Function<Integer, Observable<List<T>>> mediaSource) {
        final String watchBook = isAudio ?
                CacheUtils.getAudioWatchBook() :
                CacheUtils.getVideoWatchBook();
        return RxPaper.getAllKeys(watchBook)
                .flatMapIterable(keys -> (Iterable<String>) listAsIterableForShow(keys))
                .flatMap(key -> loadAndMergeShowWatch(watchBook,
                        mediaSource,
                        isAudio,
                        key));
    }
}
