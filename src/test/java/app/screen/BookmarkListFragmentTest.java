/*
 * Seeds bookmarks and media progress through BookmarkModel and MediaRepository, using items
 * fetched from the content server. It then opens the bookmark list either from HomeActivity or
 * directly in a SimpleFragmentActivity. Screens are checked through laid-out rows and the
 * CategoryScreens.texts helper, and model state is polled with await because saves and removals
 * finish asynchronously. videoTabRow serves both video tab tests: it selects the tab and waits for
 * the row whose only text is the one given. Each test turns the proxy off first.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.ArticleRepository;
import app.data.BookmarkModel;
import app.data.ContentServerTest;
import app.data.MediaRepository;
import app.viewmodel.BookmarkListViewModel;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.voanews.voazh.R;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.RfeApplication;
import org.pritetix.activity.HomeActivity;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.adapter.articlelist.media.ItemFilter;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.MediaProgressWrapper;
import org.pritetix.model.entity.Video;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import player.MediaPlayerController;

/**
 * The bookmark list shows the saved bookmarks of the chosen type, and removing one forgets it. Home's
 * toolbar opens it unfiltered; the video tab's bookmarks row opens it, and a bookmark row there
 * plays its video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class BookmarkListFragmentTest extends ContentServerTest {

    @Test
    public void homeToolbarListsEveryBookmark() throws Exception {
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        // Fetches one item of each kind: the first article found for the search, the first video
        // clip for 22 and the first audio clip for 41.
        Article article = ArticleRepository.searchArticles("storm").blockingFirst().get(0);
        Video video = MediaRepository.getVideoClips(22).blockingFirst().get(0);
        Audio audio = MediaRepository.getAudioClips(41).blockingFirst().get(0);
        // blockingFirst makes each save finish before the home screen starts.
        BookmarkModel.saveArticle(article).blockingFirst();
        BookmarkModel.saveVideo(video).blockingFirst();
        BookmarkModel.saveAudio(audio).blockingFirst();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // The toolbar item only records the next intent. Robolectric does not start that activity
        // itself, so a SimpleFragmentActivity is built from the intent.
        shadowOf(home).clickMenuItem(R.id.action_open_bookmarks);

        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Passes once all three titles appear among the list's texts, in any order and alongside
        // anything else.
        await(() -> CategoryScreens.texts(list).containsAll(List.of(article.getTitle(), video.getTitle(), audio.getTitle())));
    }

    /** Home on the video tab with a video bookmarked; the row titled text, once laid out. */
    private static View videoTabRow(HomeActivity home, String text) throws Exception {
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_video);
        // A one-slot array lets the lambda hand the row out, because a captured local must be
        // effectively final; if several rows match, the last one wins.
        View[] row = new View[1];
        await(() -> {
            RecyclerView feed = home.findViewById(R.id.recycler_view);
            for (int i = 0; feed != null && i < feed.getChildCount(); i++) {
                // Matches only a row whose texts are exactly the given text and nothing more.
                if (CategoryScreens.texts(feed.getChildAt(i)).equals(List.of(text))) {
                    row[0] = feed.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    @Test
    public void theVideoTabsBookmarkedRowOpensTheList() throws Exception {
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        // A video bookmark is saved first so the tab has a Bookmarked row to find.
        BookmarkModel.saveVideo(MediaRepository.getVideoClips(22).blockingFirst().get(0)).blockingFirst();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();

        videoTabRow(controller.get(), "Bookmarked").performClick();

        // The row only starts an intent, and that intent's fragment extra must name
        // BookmarkListFragment.
        assertEquals(BookmarkListFragment.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getStringExtra("extra_fragment"));
        controller.pause().stop().destroy();
    }

    @Test
    public void aVideoTabBookmarkRowPlaysTheVideo() throws Exception {
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        Video video = MediaRepository.getVideoClips(22).blockingFirst().get(0);
        BookmarkModel.saveVideo(video).blockingFirst();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // The app-wide player is fetched before the tap so the await can check what it is playing.
        MediaPlayerController player = RfeApplication.getInstance().getPlayer();

        videoTabRow(controller.get(), video.getTitle()).performClick();

        // Waits until the player holds media with the bookmarked video's id.
        await(() -> player.getCurrentMedia() != null && player.getCurrentMedia().getId() == video.getId());
        controller.pause().stop().destroy();
    }

    @Test
    public void videoBookmarksAreListedAndOneIsRemoved() throws Exception {
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        Video video = MediaRepository.getVideoClips(22).blockingFirst().get(0);
        Audio audio = MediaRepository.getAudioClips(41).blockingFirst().get(0);
        BookmarkModel.saveVideo(video).blockingFirst();
        BookmarkModel.saveAudio(audio).blockingFirst();

        // Opens the list directly with arguments for the VIDEO filter and false, so only video
        // bookmarks should show.
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class,
                SimpleFragmentActivity.builder(RfeApplication.getInstance(), BookmarkListFragment.class)
                        .setArguments(BookmarkListViewModel.newArguments(ItemFilter.VIDEO, false)).build()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        await(() -> list.getChildCount() > 0);
        // the audio bookmark is filtered out
        assertEquals(1, list.getChildCount());
        assertEquals(video.getTitle(), ((TextView) list.getChildAt(0).findViewById(R.id.bookmark_title)).getText().toString());

        // After the removal, the audio bookmark must survive and the adapter must end with no
        // items.
        list.getChildAt(0).findViewById(R.id.bookmark_remove).performClick();
        // the bookmark goes once the undo bar shows
        await(() -> !BookmarkModel.isMediaBookmarked(video));
        assertTrue(BookmarkModel.isMediaBookmarked(audio));
        await(() -> list.getAdapter().getItemCount() == 0);
    }

    /**
     * Unfiltered: the bookmarks, the unfinished media's row and the
     * blank row; an undone removal saves the bookmark again.
     */
    @Test
    public void anUndoneRemovalKeepsTheBookmark() throws Exception {
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        Video video = MediaRepository.getVideoClips(22).blockingFirst().get(0);
        Audio audio = MediaRepository.getAudioClips(41).blockingFirst().get(0);
        BookmarkModel.saveAudio(audio).blockingFirst();
        // Only the audio is bookmarked; the video gets saved progress of 0.5, which gives it the
        // unfinished-media row.
        MediaRepository.saveProgress(new MediaProgressWrapper(video, 0.5f, new Date())).blockingFirst();

        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class,
                SimpleFragmentActivity.builder(RfeApplication.getInstance(), BookmarkListFragment.class).build()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Three rows are expected: the audio bookmark first, the video's continue-watching row
        // second, then the blank row.
        await(() -> list.getChildCount() == 3);
        assertEquals(audio.getTitle(), ((TextView) list.getChildAt(0).findViewById(R.id.bookmark_title)).getText().toString());
        assertEquals(video.getTitle(), ((TextView) list.getChildAt(1).findViewById(R.id.continue_watching_title)).getText().toString());

        list.getChildAt(0).findViewById(R.id.bookmark_remove).performClick();
        await(() -> !BookmarkModel.isMediaBookmarked(audio));
        // The snackbar's action button undoes the removal. After it, the audio is bookmarked again
        // and the adapter holds the same three items.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        await(() -> BookmarkModel.isMediaBookmarked(audio));
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
