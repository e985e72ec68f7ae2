/*
 * Keeps bookmarks in the "BOOK_BOOKMARKS" Paper book and native article details in
 * "BOOK_NATIVE_ARTICLES". Asynchronous reads and writes go through RxPaper observables, while the
 * is…Bookmarked and isNativeArticleStored checks call Paper.book().exist() synchronously. Every
 * save, lookup and remove keys an entry by getId() of a Bookmark built from the article, audio or
 * video. Lookups therefore find a saved entry only when both sides build the same id. Listing
 * reads all bookmarks, maps them to BookmarkItem rows and, for the unfiltered list, splices in a
 * continue-watching row. downloadBookmark either fetches article content or queues a media
 * download, then stores the bookmark again.
 */
package app.data;

import android.app.Activity;
import android.content.Intent;

import com.voanews.voazh.R;

import errors.ErrorMapper;

import io.paperdb.Paper;

import items.BookmarkItem;
import items.ContinueWatchingItem;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import logging.Logger;

import org.pritetix.adapter.articlelist.media.ItemFilter;
import org.pritetix.database.RxPaper;
import org.pritetix.misc.ArticleOkHttpWebView;
import org.pritetix.misc.EmptySubscriber;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.ArticleDetail;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.service.DownloadService;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.FileUtils;

public class BookmarkModel {
    /**
     * Passes the videoStyle flag through to the row; only the filtered list in
     * getFilteredBookmarkItems uses this variant.
     */
    private static BookmarkItem toItemFlagged(BookmarkItem.BookmarkItemListener listener, boolean videoStyle, Bookmark it) throws Throwable {
        return new BookmarkItem(it, listener, videoStyle);
    }

    /**
     * Row without the style flag, used by the unfiltered list in getBookmarkItems.
     */
    private static BookmarkItem toItem(BookmarkItem.BookmarkItemListener listener, Bookmark it) throws Throwable {
        return new BookmarkItem(it, listener);
    }

    /**
     * Predicate for getBookmarksOfType; compares the stored type code exactly.
     */
    private static boolean isOfType(int type, Bookmark it) throws Throwable {
        return it.getType() == type;
    }

    /**
     * Runs in doOnNext, so it mutates the list being emitted. The blank trailing row is added only
     * to a non-empty list, so an empty result stays empty.
     */
    private static void addEmptyItem(List<BookmarkItem> items) throws Throwable {
        if (!items.isEmpty()) {
            items.add(new BookmarkItem());
        }
    }

    /**
     * Mutates and returns the bookmark row list; when media is null or empty the list comes back
     * unchanged. Otherwise the continue-watching row lands at index 2 for two or more rows and at
     * index 1 for fewer. With 5 rows it goes between the second and third; with 2 it is appended
     * as the third. With 0 rows the placeholder is added first, giving [placeholder,
     * continue-watching].
     */
    private static List appendContinueWatching(BookmarkItem.BookmarkItemListener listener, ContinueWatchingItem.ContinueWatchingItemListener listenerContinue, List bookmarks, List media) throws Throwable {
        if (media != null && !media.isEmpty()) {
            if (bookmarks.isEmpty()) {
                bookmarks.add(new BookmarkItem(R.layout.empty_layout_bookmarks_continue_watching, listener));
            }
            if (bookmarks.size() > 2) {
                bookmarks.add(2, new BookmarkItem(media, listenerContinue, listener));
            } else {
                bookmarks.add(new BookmarkItem(media, listenerContinue, listener));
            }
        }
        return bookmarks;
    }

    /**
     * Zip combiner: both write results are ignored and the detail itself is emitted once both
     * writes have produced a value.
     */
    private static ArticleDetail keepDetail(ArticleDetail articleDetail, Boolean timestampWritten, Boolean articleWritten) throws Throwable {

        return articleDetail;
    }

    /**
     * Discards the single write result so callers receive the saved detail rather than a Boolean.
     */
    private static ArticleDetail keepDetailSingle(ArticleDetail articleDetail, Boolean result) throws Throwable {

        return articleDetail;
    }

    /**
     * Discards the write result so saveBookmark emits the bookmark object that was written.
     */
    private static Bookmark keepBookmark(Bookmark bookmark, Boolean result) throws Throwable {

        return bookmark;
    }

    /**
     * Runs inside flatMap, and its blockingFirst calls wait on the thread that subscribed. An
     * IOException from either branch is logged and leaves loaded false; any other exception
     * escapes and becomes an onError of the stream. In both cases the outcome flag becomes the
     * second argument of saveArticleBookmark.
     */
    private static ObservableSource syncArticleContent(Article article) throws Throwable {
        boolean loaded = false;

        Logger.debug("BookmarkModel starting");
        try {
            if (article.isNativeArticle()) {
                // First blockingFirst waits for the loaded detail, the second for the write to
                // finish before the bookmark is saved.
                saveNativeArticle(ArticleRepository.loadNativeArticleDetail(article).blockingFirst())
                                                                   .blockingFirst();
                loaded = true;
            } else {
                ArticleOkHttpWebView.loadUrl(article.getUrl());
                loaded = true;
            }
        } catch (IOException e) {
            Logger.error(e);
        }
        Logger.debug("BookmarkModel done");
        return saveArticleBookmark(article, loaded);
    }

    /**
     * The four log helpers are identical: each maps the throwable through ErrorMapper and logs the
     * result. They exist so each deleteOfflineCopy branch has its own doOnError target.
     */
    private static void logAudioError(Throwable e) throws Throwable {
        Logger.error(ErrorMapper.map(e));
    }

    private static void logVideoError(Throwable e) throws Throwable {
        Logger.error(ErrorMapper.map(e));
    }

    private static void logGalleryError(Throwable e) throws Throwable {
        Logger.error(ErrorMapper.map(e));
    }

    private static void logArticleError(Throwable e) throws Throwable {
        Logger.error(ErrorMapper.map(e));
    }

    public static Observable<ArticleDetail> getNativeArticle(Article article) {
 // The key is the extracted article id as a decimal string, the same string form
 // saveNativeArticleCached writes from articleDetail.getId().
 return RxPaper.read("BOOK_NATIVE_ARTICLES", Integer.toString(ArticleRepository.extractArticleId(article)));
                                             }

    public static Observable<Bookmark> getBookmarkForArticle(Article article) {
        // Builds a throwaway Bookmark with the false flag only to derive the storage key.
        return RxPaper.read("BOOK_BOOKMARKS", new Bookmark(article, false)

                .getId());
                                                 }

    public static Observable<List<Bookmark>> getAllBookmarks() {
        return RxPaper.readAll("BOOK_BOOKMARKS", true);
    }

    /**
     * Only AUDIO and VIDEO narrow the result; every other filter value, NONE included, falls
     * through to the full list.
     */
    public static Observable<List<Bookmark>> getBookmarksByFilter(ItemFilter filterType) {
        switch (filterType) {
            case AUDIO:
                return getBookmarksOfType(Bookmark.TYPE_AUDIO);

            case VIDEO:
                return getBookmarksOfType(Bookmark.TYPE_VIDEO);
        }
        return getAllBookmarks();
    }

    public static Observable<List<BookmarkItem>> getBookmarkItems(BookmarkItem.BookmarkItemListener listener, ContinueWatchingItem.ContinueWatchingItemListener listenerContinue) {
        // zipWith emits only when both the bookmark list and the media list have emitted, pairing
        // them in order. take(10) caps the continue-watching row at ten unfinished media.
        return getAllBookmarks()
                .flatMap(Observable::fromIterable)
                .map(it -> toItem(listener, it))
                .toList()
                .toObservable()
                .zipWith(
                        MediaRepository.getUnfinishedMedia().flatMap(Observable::fromIterable).take(10).toList().toObservable(),
                        (bookmarks, items) -> (List<BookmarkItem>) appendContinueWatching(listener, listenerContinue, bookmarks, items)
                )
                .doOnNext(BookmarkModel::addEmptyItem);
    }

    public static Observable<List<BookmarkItem>> getFilteredBookmarkItems(BookmarkItem.BookmarkItemListener listener, ContinueWatchingItem.ContinueWatchingItemListener listenerContinue, ItemFilter filter, boolean videoStyle) {
        // Only NONE gets the continue-watching row and the blank item. Filtered lists carry the
        // videoStyle flag instead.
        if (filter == ItemFilter.NONE) {
            return getBookmarkItems(listener, listenerContinue);
        } else {
            return getBookmarksByFilter(filter)
                    .flatMap(Observable::fromIterable)
                    .map(it -> toItemFlagged(listener, videoStyle, it))
                    .toList()
                    .toObservable();
        }
    }

    /**
     * Reads every bookmark and filters in memory; when nothing matches, an empty list is emitted
     * rather than nothing.
     */
    public static Observable<List<Bookmark>> getBookmarksOfType(int type) {
        return getAllBookmarks()
                .flatMap(Observable::fromIterable)
                .filter(it -> isOfType(type, it))
                .toList()
                .toObservable();
    }

    public static Observable<ArticleDetail> saveNativeArticle(ArticleDetail articleDetail) {
        return saveNativeArticleCached(articleDetail, false);
    }

    /**
     * With timestampCache true, the current time in milliseconds is written under the same id in a
     * separate timestamp book. Zipping the two writes means the detail is emitted only after both
     * have produced a result. Without it only the article write is awaited.
     */
    public static Observable<ArticleDetail> saveNativeArticleCached(ArticleDetail articleDetail, boolean timestampCache) {
         Observable<Boolean> paperSetArticle = RxPaper.write("BOOK_NATIVE_ARTICLES", Integer.toString(articleDetail.getId()), articleDetail);
        if (timestampCache) {
            return Observable.zip(
                    RxPaper.write("BOOK_NATIVE_ARTICLE_CACHE_TIMESTAMPS", Integer.toString(articleDetail.getId()), Calendar.getInstance().getTimeInMillis()),
                    paperSetArticle,
                    (timestampWritten, articleWritten) -> keepDetail(articleDetail, timestampWritten, articleWritten)
            );
        } else {
            return paperSetArticle
                    .map(result -> keepDetailSingle(articleDetail, result));
        }
    }

    public static Observable<Bookmark> saveArticle(Article article) {
        // Plain save: always uses false for the bookmark's second constructor argument.
        return saveArticleBookmark(article, false);
    }

    public static Observable<Bookmark> saveArticleBookmark(Article article, boolean isNative) {
        // A video article is bookmarked as its video, carrying the article title, so the stored
        // entry has the video's key and not the article's.
        if (article.isVideo()) {
            return saveVideoWithTitle(article.getArticleVideo(), article.getTitle());
        }
        return saveBookmark(new Bookmark(article, isNative));
    }

    public static Observable<Bookmark> saveAudio(Audio audio) {
        return saveBookmark(new Bookmark(audio));
    }

    public static Observable<Bookmark> saveBookmark(Bookmark bookmark) {
        return RxPaper.write("BOOK_BOOKMARKS", bookmark.getId(), bookmark)
                .map(it -> keepBookmark(bookmark, it));
    }

    public static Observable<Bookmark> saveVideo(Video video) {
        // Same as saveVideoWithTitle with no title.
        return saveVideoWithTitle(video, null);
    }

    private static Observable<Bookmark> saveVideoWithTitle(Video video, String title) {
        return saveBookmark(new Bookmark(video, title));
    }

    public static Observable<Bookmark> saveMedia(Media media) {
        // Anything that is not a Video is cast to Audio, so another Media subtype fails with
        // ClassCastException.
        if (media instanceof Video) {
            return saveBookmark(new Bookmark((Video) media));
        }

        return saveBookmark(new Bookmark(((Audio) media)));
    }

    public static Observable<Bookmark> downloadBookmark(Activity activity, Bookmark bookmark) {
        // Types: 1 article, 2 audio, 3 video, 4 photo gallery
        switch (bookmark.getType()) {
            case Bookmark.TYPE_ARTICLE:
                // The article branch defers to syncArticleContent, whose blocking work runs when
                // the returned observable is subscribed.
                return Observable.just(bookmark.getArticle())
                        .flatMap(article -> syncArticleContent(article));
            case Bookmark.TYPE_AUDIO:
            case Bookmark.TYPE_VIDEO:
            case Bookmark.TYPE_GALLERY:
                // Media and gallery downloads need an Activity to build and enqueue the service
                // intent; without one an error observable is returned and nothing is thrown.
                if (activity != null) {
                    Intent intent = null;
                    if (bookmark.isAudio()) {

                        // The offline path is set before the intent is built, since the intent
                        // takes its target from the media's getOfflineFile().
                        bookmark.setOfflineFile(AppUtils.getOfflineFilePath(bookmark.getAudio()));
                        intent = DownloadService.mediaIntent(activity, bookmark.getAudio(), bookmark.getAudio().getOfflineFile());

                    } else if (bookmark.isVideo()) {

                        bookmark.setOfflineFile(AppUtils.getOfflineFilePath(bookmark.getVideo()));
                        intent = DownloadService.mediaIntent(activity, bookmark.getVideo(), bookmark.getVideo().getOfflineFile());

                    } else if (bookmark.isPhotoGallery()) {
                        bookmark.setOfflineFile(AppUtils.getGalleryOfflinePath(bookmark.getGallery().getId()));
                        intent = DownloadService.galleryIntent(activity, bookmark.getGallery(), bookmark.getGallery().getOfflineFile());
                    }

                    // If none of the isAudio, isVideo or isPhotoGallery checks matched, no
                    // download is queued but the bookmark is still saved below.
                    if (intent != null) {
                        startDownload(activity, intent);
                    }

                    // Saving does not wait for the download; the stored bookmark already carries
                    // the offline path the download will write to.
                    return saveBookmark(bookmark);
                }
                return Observable.error(new IllegalArgumentException("Activity cannot be null for saving this type of bookmark"));
            default:
                return Observable.error(new IllegalArgumentException("Bookmark with unknown type."));
        }
    }

    private static void startDownload(Activity activity, Intent intent) {
        DownloadService.enqueue(activity, intent);
    }

    /**
     * Fire-and-forget: each branch subscribes immediately with an EmptySubscriber, and failures
     * are only logged. The article branch clears the in-memory content and deletes the stored
     * native detail without writing the bookmark again. The media branches delete the file, clear
     * the path and write the bookmark again. An unknown type does nothing.
     */
    public static void deleteOfflineCopy(Bookmark bookmark) {
        switch (bookmark.getType()) {
            case Bookmark.TYPE_ARTICLE:
                bookmark.getArticle().setContent(null);
                deleteNativeArticle(Integer.toString(bookmark.getArticle().getId()))
                        .doOnError(e -> logArticleError(e))
                        .subscribe(new EmptySubscriber<>());
                break;

            case Bookmark.TYPE_AUDIO:
                FileUtils.deleteFile(bookmark.getAudio().getOfflineFile());
                bookmark.setOfflineFile(null);
                saveBookmark(bookmark)
                        .doOnError(e -> logAudioError(e))
                        .subscribeWith(new EmptySubscriber<>());
                break;

            case Bookmark.TYPE_VIDEO:
                FileUtils.deleteFile(bookmark.getVideo().getOfflineFile());
                bookmark.setOfflineFile(null);
                saveBookmark(bookmark)
                        .doOnError(e -> logVideoError(e))
                        .subscribeWith(new EmptySubscriber<>());
                break;

            case Bookmark.TYPE_GALLERY:
                FileUtils.deleteFile(bookmark.getGallery().getOfflineFile());
                bookmark.setOfflineFile(null);
                saveBookmark(bookmark)
                        .doOnError(e -> logGalleryError(e))
                        .subscribeWith(new EmptySubscriber<>());
                break;
        }
    }

    private static Observable<Boolean> deleteNativeArticle(String id) {
        return RxPaper.delete("BOOK_NATIVE_ARTICLES", id);
    }

    /**
     * Video articles are removed through the stored video bookmark, mirroring saveArticleBookmark.
     */
    public static Observable<Boolean> removeArticle(Article article) {
        if (article.isVideo()) {
            return removeVideo(article.getArticleVideo());
        }
        return removeBookmark(new Bookmark(article, false));
    }

    public static Observable<Boolean> removeAudio(Audio audio) {
        // Reads the stored bookmark first, so the offline check in removeBookmark sees the saved
        // offline state.
        return RxPaper.<Bookmark>read("BOOK_BOOKMARKS", new Bookmark(audio).getId())
                .flatMap(it -> removeBookmark(it));
    }

    public static Observable<Boolean> removeBookmark(Bookmark bookmark) {
        // The offline cleanup starts when this method is called, not when the returned delete
        // observable is subscribed.
        if (bookmark.isSavedToOffline()) {
            deleteOfflineCopy(bookmark);
        }

        return RxPaper.delete("BOOK_BOOKMARKS", bookmark.getId());
    }

    public static Observable<Boolean> removeVideo(Video video) {
        return RxPaper.<Bookmark>read("BOOK_BOOKMARKS", new Bookmark(video).getId())
                .flatMap(it -> removeBookmark(it));
    }

    /**
     * Unlike removeAudio and removeVideo, this builds a fresh Bookmark instead of reading the
     * stored one, so isSavedToOffline sees only what the new object reports. Non-Video media is
     * cast to Audio.
     */
    public static Observable<Boolean> removeMedia(Media media) {
        if (media instanceof Video) {
            return removeBookmark(new Bookmark((Video) media));
        }

        return removeBookmark(new Bookmark((Audio) media));
    }

    public static boolean isNativeArticleStored(Article article) {
         // Synchronous existence check on disk, run on the caller's thread.
         return Paper.book("BOOK_NATIVE_ARTICLES").exist(Integer.toString(ArticleRepository.extractArticleId(article)));
    }

    public static boolean isArticleBookmarked(Article article) {
        // A video article whose video object is null falls back to the article key.
        if (article.isVideo() && article.getArticleVideo() != null) {
            return isVideoBookmarked(article.getArticleVideo());
        }
        return hasBookmark(new Bookmark(article, false));
    }

    public static boolean isAudioBookmarked(Audio audio) {
        return hasBookmark(new Bookmark(audio));
    }

    private static boolean hasBookmark(Bookmark bookmark) {
        // Synchronous existence check of the derived key, with no read of the value.
        return Paper.book("BOOK_BOOKMARKS").exist(bookmark.getId());
    }

    public static boolean isVideoBookmarked(Video video) {
        return hasBookmark(new Bookmark(video));
    }

    public static boolean isMediaBookmarked(Media media) {
        // Same cast rule as saveMedia: anything that is not a Video must be an Audio.
        if (media instanceof Video) {
            return hasBookmark(new Bookmark((Video) media));
        }

        return hasBookmark(new Bookmark((Audio) media));
    }

}
