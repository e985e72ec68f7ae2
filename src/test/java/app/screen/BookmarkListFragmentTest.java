package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.BookmarkModel;
import app.data.ContentServerTest;
import app.data.MediaRepository;
import app.viewmodel.BookmarkListViewModel;

import com.voanews.voazh.R;

import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.RfeApplication;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.adapter.articlelist.media.ItemFilter;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.MediaProgressWrapper;
import org.pritetix.model.entity.Video;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The bookmark list shows the saved bookmarks of the chosen type, and removing one forgets it.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkListFragmentTest extends ContentServerTest {

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void videoBookmarksAreListedAndOneIsRemoved() throws Exception {
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        Video video = MediaRepository.getVideoClips2(22).blockingFirst().get(0);
        Audio audio = MediaRepository.getAudioClips2(41).blockingFirst().get(0);
        BookmarkModel.saveVideo(video).blockingFirst();
        BookmarkModel.saveAudio(audio).blockingFirst();

        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class,
                SimpleFragmentActivity.builder(RfeApplication.getInstance(), BookmarkListFragment.class)
                        .setArguments(BookmarkListViewModel.newArguments(ItemFilter.VIDEO, false)).build()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        await(() -> list.getChildCount() > 0);
        // the audio bookmark is filtered out
        assertEquals(1, list.getChildCount());
        assertEquals(video.getTitle(), ((TextView) list.getChildAt(0).findViewById(R.id.bookmark_title)).getText().toString());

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
        Video video = MediaRepository.getVideoClips2(22).blockingFirst().get(0);
        Audio audio = MediaRepository.getAudioClips2(41).blockingFirst().get(0);
        BookmarkModel.saveAudio(audio).blockingFirst();
        MediaRepository.saveProgress(new MediaProgressWrapper(video, 0.5f, new Date())).blockingFirst();

        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class,
                SimpleFragmentActivity.builder(RfeApplication.getInstance(), BookmarkListFragment.class).build()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        await(() -> list.getChildCount() == 3);
        assertEquals(audio.getTitle(), ((TextView) list.getChildAt(0).findViewById(R.id.bookmark_title)).getText().toString());
        assertEquals(video.getTitle(), ((TextView) list.getChildAt(1).findViewById(R.id.continue_watching_title)).getText().toString());

        list.getChildAt(0).findViewById(R.id.bookmark_remove).performClick();
        await(() -> !BookmarkModel.isMediaBookmarked(audio));
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        await(() -> BookmarkModel.isMediaBookmarked(audio));
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
