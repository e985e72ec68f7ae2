/*
 * Loads an article's photo galleries, from the API when the device is online or the article is not
 * bookmarked and from the stored bookmark otherwise, and emits one photo list per gallery sorted
 * by Photo.ORDER_COMPARATOR. A failed API call is replaced by a null article, and a failure while
 * reading the gallery list ends the stream without emissions rather than with an error. The by-id
 * variant adds a filter so only the requested gallery's photos come out.
 */
package app.data;

import api.ApiClientFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.pritetix.RfeApplication;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Gallery;
import org.pritetix.model.entity.Photo;
import org.pritetix.utils.NetworkUtils;

import io.reactivex.rxjava3.core.Observable;

public class GalleryPhotoLoader {
    public static Observable<List<Photo>> loadGalleryPhotos(final Article article) {
        // offline, a bookmarked article is read from the local store
        final Observable<Article> articleObservable = NetworkUtils.isConnected(RfeApplication.getInstance().getApplicationContext()) ||
                !BookmarkModel.isArticleBookmarked(article) ?
                ApiClientFactory.getApi(article.getService())
                        .getArticleDetail(article.getId())
                        .onErrorReturn(throwable -> nullArticleOnError(throwable)) :
                BookmarkModel.getBookmarkForArticle(article).map(Bookmark::getArticle);

        // Emits one list per gallery, not one combined list; an article with three galleries
        // yields three emissions.
        return articleObservable.map(Article::getGalleryList)
                .onErrorReturn(throwable -> emptyPhotoListOnError(throwable))
                .flatMap(Observable::fromIterable)
                .map(Gallery::getPhotos)
                .doOnNext(photos -> sortPhotosByOrder(photos));
    }

    public static Observable<List<Photo>> loadGalleryPhotosById(final Article article, int galleryId) {
        final Observable<Article> articleObservable = NetworkUtils.isConnected(RfeApplication.getInstance().getApplicationContext()) ||
                !BookmarkModel.isArticleBookmarked(article) ?
                ApiClientFactory.getApi(article.getService())
                        .getArticleDetail(article.getId())
                        .onErrorReturn(throwable -> nullArticleOnErrorFallback(throwable)) :
                BookmarkModel.getBookmarkForArticle(article).map(Bookmark::getArticle);

        Observable<Gallery> galleryObservable = articleObservable.map(Article::getGalleryList)
                .onErrorReturn(throwable -> emptyGalleryListOnError(throwable))
                .flatMap(Observable::fromIterable);

        // A galleryId of 0 keeps every gallery; any other value, say 7, keeps only galleries whose
        // getId() is 7, so an id matching no gallery completes with no emissions.
        if (galleryId != 0) {
            galleryObservable = galleryObservable.filter(gallery -> matchesGalleryId(galleryId, gallery));
        }

        return galleryObservable
                .map(Gallery::getPhotos)
                .doOnNext(photos -> sortGalleryPhotos(photos));
    }

    private static Article nullArticleOnError(Throwable throwable) throws Throwable {
        return null;
    }

    private static Article nullArticleOnErrorFallback(Throwable throwable) throws Throwable {
        return null;
    }

    private static List<Gallery> emptyPhotoListOnError(Throwable throwable) throws Throwable {
        return new ArrayList();
    }

    private static void sortPhotosByOrder(List photos) throws Throwable {
        Collections.sort(photos, Photo.ORDER_COMPARATOR);
    }

    private static List<Gallery> emptyGalleryListOnError(Throwable throwable) throws Throwable {
        return new ArrayList();
    }

    private static boolean matchesGalleryId(int galleryId, Gallery gallery) throws Throwable {
        return gallery.getId() == galleryId;
    }

    private static void sortGalleryPhotos(List photos) throws Throwable {
        Collections.sort(photos, Photo.ORDER_COMPARATOR);
    }
}
