/*
 * Keeps a watch list of Media in RxPaper under the book BOOK_GLOBAL and the key LIST_WATCH_ITEMS.
 * Both add and remove read the whole list, change it and write it back.
 */
package org.pritetix.leanback.model;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import org.pritetix.database.RxPaper;
import org.pritetix.model.entity.base.Media;

public class WatchList {

    /**
     * remove drops the first equal entry, so adding an item again moves it rather than duplicating
     * it: [A, B, C] plus A gives [B, C, A].
     */
    private static void moveMediaToEnd(Media media, List<Media> list) throws Throwable {
        list.remove(media);
        list.add(media);
    }

    private static ObservableSource<Boolean> persistWatchList(List<Media> list) throws Throwable {
        return RxPaper.write("BOOK_GLOBAL", "LIST_WATCH_ITEMS", list);
    }

    public static Observable<Boolean> addToWatchList(final Media media) {
        return loadWatchList()
                .doOnNext(list -> moveMediaToEnd(media, list))
                .flatMap(WatchList::persistWatchList);
    }

    private static void removeMedia(Media media, List<Media> list) throws Throwable {
        list.remove(media);
    }

    private static ObservableSource<Boolean> saveWatchList(List<Media> list) throws Throwable {
        return RxPaper.write("BOOK_GLOBAL", "LIST_WATCH_ITEMS", list);
    }

    public static Observable<Boolean> removeFromWatchList(final Media media) {
        return loadWatchList()
                .doOnNext(list -> removeMedia(media, list))
                .flatMap(WatchList::saveWatchList);
    }

    public static Observable<List<Media>> loadWatchList() {
        // A fresh empty list is passed as the default value for the read.
        List<Media> defaultValue = new ArrayList<>();

        return RxPaper.read("BOOK_GLOBAL", "LIST_WATCH_ITEMS", defaultValue);
    }
}
