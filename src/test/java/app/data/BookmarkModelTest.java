/*
 * Checks BookmarkModel against the content server that ContentServerTest starts, with storage
 * emptied before each test and article details fetched through the default API client. One test
 * saves an article and an audio clip as bookmarks, reads them back by listing, by type and by
 * lookup, then removes the article. The other downloads an article for offline reading and, with
 * the network switched off, reads its content back.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import api.ApiClientFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.ArticleDetail;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.Bookmark;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Bookmarks and offline copies of articles through BookmarkModel.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkModelTest extends ContentServerTest {

    private static Article article(int id) {
        return ApiClientFactory.getDefaultApi().getArticleDetail(id).blockingFirst();
    }

    @Test
    public void bookmarksAreSavedListedAndRemoved() {
        Article article = article(102);
        Audio audio = MediaRepository.getAudioClips(41).blockingFirst().get(0);

        BookmarkModel.saveArticle(article).blockingFirst();
        BookmarkModel.saveAudio(audio).blockingFirst();

        assertEquals(2, BookmarkModel.getAllBookmarks().blockingFirst().size());
        assertTrue(BookmarkModel.isArticleBookmarked(article));
        assertEquals(audio, BookmarkModel.getBookmarksOfType(Bookmark.TYPE_AUDIO).blockingFirst().get(0).getAudio());

        // Removing the article leaves only the audio bookmark, so the count drops from two to one.
        BookmarkModel.removeArticle(article).blockingFirst();
        assertFalse(BookmarkModel.isArticleBookmarked(article));
        assertEquals(1, BookmarkModel.getAllBookmarks().blockingFirst().size());
    }

    @Test
    public void aDownloadedNativeArticleCanBeReadOffline() {
        Article article = article(101);

        Bookmark saved = BookmarkModel.downloadBookmark(null, new Bookmark(article, false)).blockingFirst();
        assertTrue(saved.isSavedToOffline());

        // With the active network set to null the device appears offline, so reading the detail
        // below exercises the copy saved by downloadBookmark.
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        ArticleDetail detail = BookmarkModel.getNativeArticle(article).blockingFirst();
        assertTrue(detail.getContent().startsWith("<p>The storm reached the coast"));
        assertTrue(BookmarkModel.isArticleBookmarked(article));
    }
}
