/*
 * Records a video as half-watched through the application's single player, then opens
 * ContinueWatchingFragment filtered to videos and checks that it lists the video. Tapping the row
 * must start MediaPlayerActivity and resume at the half-way point, which a timeline listener on
 * the player captures. Removing the only row must clear the unfinished videos and finish the
 * activity. A mixed list with one video row and one audio row must give each row its own
 * background color.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.ContentServerTest;
import app.data.MediaRepository;
import app.viewmodel.ContinueWatchingViewModel;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.voanews.voazh.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.RfeApplication;
import org.pritetix.activity.MediaPlayerActivity;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.adapter.articlelist.media.ItemFilter;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import player.MediaPlayerController;

/**
 * A video left half-way is listed in continue watching, plays on from there, and can be removed.
 */
@RunWith(RobolectricTestRunner.class)
public class ContinueWatchingFragmentTest extends ContentServerTest {

    /**
     * This is the application's one player, the same instance the screens use, so progress
     * recorded through it is what the list reads.
     */
    private final MediaPlayerController player = RfeApplication.getInstance().getPlayer();
    /**
     * Set by leaveHalfWayAndOpenTheList and later compared with the player's current media.
     */
    private Video video;

    /**
     * Leaves "The Silk Road" (45 minutes) half-way and opens continue watching for videos.
     */
    private SimpleFragmentActivity leaveHalfWayAndOpenTheList() throws Exception {
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        // The first clip of the content server's list 22, which the test expects to be "The Silk
        // Road".
        video = MediaRepository.getVideoClips(22).blockingFirst().get(0);
        player.play(video, Collections.singletonList((Media) video), 0);
        // The duration is in seconds, so times 1000 gives milliseconds, halved for the midpoint.
        // For 45 minutes, 2700 s × 1000 / 2 gives 1 350 000 ms.
        player.seekTo(video.getDuration() * 1000 / 2);
        // Stopping at that point is what should leave the video listed as unfinished.
        player.stop();

        // The VIDEO filter with false selects the video-only list that these two tests expect.
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class,
                SimpleFragmentActivity.builder(RfeApplication.getInstance(), ContinueWatchingFragment.class)
                        .setArguments(ContinueWatchingViewModel.newArguments(ItemFilter.VIDEO, false)).build()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Rows bind asynchronously, so the test waits for at least one row before reading its
        // title.
        await(() -> list.getChildCount() > 0);
        assertEquals("The Silk Road", ((TextView) list.getChildAt(0).findViewById(R.id.continue_watching_title)).getText().toString());
        return activity;
    }

    @Test
    public void aVideoLeftHalfWayIsListedAndResumesThere() throws Exception {
        SimpleFragmentActivity activity = leaveHalfWayAndOpenTheList();
        // where the player is told to start: the three-second file, once loaded, ends it at once
        List<Long> starts = new ArrayList<>();
        // The listener is added before the tap so that the first timeline change records where
        // playback begins.
        player.getPlayer().addListener(new Player.Listener() {
            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                // The position read at a timeline change is the position the player was told to
                // start from.
                starts.add(player.getPlayer().getCurrentPosition());
            }
        });

        ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        // The tap leads to an activity start. The test waits for Robolectric to record that start
        // before inspecting it.
        await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(video, player.getCurrentMedia());
        // The first recorded start must equal the half-way point, for example 1 350 000 ms for a
        // 2700-second video.
        assertEquals(Long.valueOf(video.getDuration() * 1000 / 2), starts.get(0));
    }

    @Test
    public void removingTheLastVideoForgetsItAndClosesTheList() throws Exception {
        SimpleFragmentActivity activity = leaveHalfWayAndOpenTheList();

        ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(0)
                .findViewById(R.id.continue_watching_remove).performClick();
        // the row goes once the undo bar shows
        await(activity::isFinishing);
        // Removal must also drop the video from the stored progress, not only from the list.
        assertTrue(MediaRepository.getUnfinishedVideo().blockingFirst().isEmpty());
    }

    @Test
    public void darkRowsOfAMixedListEachTakeTheirMediasLayout() throws Exception {
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        // Half progress is recorded for one video and one audio clip, so the NONE-filtered list
        // below has two rows.
        MediaRepository.recordProgress(MediaRepository.getVideoClips(22).blockingFirst().get(0), 0.5f).blockingFirst();
        MediaRepository.recordProgress(MediaRepository.getAudioClips(41).blockingFirst().get(0), 0.5f).blockingFirst();
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class,
                SimpleFragmentActivity.builder(RfeApplication.getInstance(), ContinueWatchingFragment.class)
                        .setArguments(ContinueWatchingViewModel.newArguments(ItemFilter.NONE, true)).build()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Both rows must be bound before their backgrounds are read.
        await(() -> list.getChildCount() > 1);

        Set<Integer> backgrounds = new HashSet<>();
        // The colors go into a set, so the row order does not matter. Two distinct colors show
        // that each row used its own media's layout.
        for (int i = 0; i < 2; i++) {
            backgrounds.add(((ColorDrawable) list.getChildAt(i).getBackground()).getColor());
        }
        // the dark audio row's and the dark video row's
        assertEquals(Set.of(0xFF263238, 0xFF212121), backgrounds);
    }
}
