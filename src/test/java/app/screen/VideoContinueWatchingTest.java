/*
 * Seeds the player with a video stopped half-way, then opens HomeActivity on its video tab and
 * waits for the continue-watching strip to show a card. The test checks the card's title, then
 * taps it and waits until the player's current media is that video. The controller is destroyed in
 * finally, so a failed assertion still tears the screen down.
 */
package app.screen;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.ContentServerTest;
import app.data.MediaRepository;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.voanews.voazh.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.RfeApplication;
import org.pritetix.activity.HomeActivity;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import player.MediaPlayerController;

/**
 * The video tab's feed lists a video left half-way in its continue-watching strip; a tap plays it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class VideoContinueWatchingTest extends ContentServerTest {

    /** The first strip card on screen, or null. */
    private static View firstCard(RecyclerView feed) {
        // feed is null-checked in the loop condition because findViewById can return null before
        // the tab's list exists.
        for (int i = 0; feed != null && i < feed.getChildCount(); i++) {
            View row = feed.getChildAt(i);
            // A strip is a nested RecyclerView row; the first one with at least one child supplies
            // the card.
            if (row instanceof RecyclerView && ((RecyclerView) row).getChildCount() > 0) {
                return ((RecyclerView) row).getChildAt(0);
            }
        }
        return null;
    }

    @Test
    public void aVideoLeftHalfWayIsInTheStrip() throws Exception {
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        MediaPlayerController player = RfeApplication.getInstance().getPlayer();
        // blockingFirst takes the first list the repository emits, and the first clip in it
        // becomes the seeded video.
        Video video = MediaRepository.getVideoClips(22).blockingFirst().get(0);
        player.play(video, Collections.singletonList((Media) video), 0);
        // The duration is multiplied by 1000 before halving: a duration of 600 gives
        // seekTo(300000). Stopping afterwards leaves the video half-way, which the strip is
        // expected to list.
        player.seekTo(video.getDuration() * 1000 / 2);
        player.stop();

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_video);
        // Up to 400 polls of 50 ms each while the video tab loads its feed and lays out the strip.
        for (int i = 0; i < 400 && firstCard(activity.findViewById(R.id.recycler_view)) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        try {
            View card = firstCard(activity.findViewById(R.id.recycler_view));
            assertEquals("The Silk Road", ((TextView) card.findViewById(R.id.continue_watching_title)).getText().toString());
            // a tap plays it on
            card.performClick();
            // The tap starts playback through later main-looper work, so this polls until the
            // player reports a current media.
            for (int i = 0; i < 400 && player.getCurrentMedia() == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertEquals(video.getId(), player.getCurrentMedia().getId());
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
