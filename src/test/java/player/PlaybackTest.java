package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.ContentServerTest;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.voanews.voazh.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.RfeApplication;
import org.pritetix.activity.HomeActivity;
import org.pritetix.activity.MediaPlayerActivity;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Playing from the home list, the full player and the mini player, against the content server.
 * The server's media are short WAV tones, which the player plays to their end as the clock goes on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h5000dp")
public class PlaybackTest extends ContentServerTest {

    private ActivityController<HomeActivity> home;
    /** The addresses the player is given, in order: its three-second clips may end before a look. */
    private final List<String> played = new CopyOnWriteArrayList<>();

    @Before
    public void openHome() {
        // no proxy probe: it would reach out past loopback
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        player().getPlayer().addListener(new Player.Listener() {
            @Override
            public void onMediaItemTransition(MediaItem item, int reason) {
                if (item != null) {
                    played.add(item.playbackProperties.uri.toString());
                }
            }
        });
        home = Robolectric.buildActivity(HomeActivity.class).setup();
    }

    @After
    public void closeHome() {
        // Home hears proxy broadcasts until destroyed; the player would play on into the next test
        home.destroy();
        player().stop();
    }

    private static MediaPlayerController player() {
        return RfeApplication.getInstance().getPlayer();
    }

    private View homeRow(String title) {
        RecyclerView list = home.get().findViewById(R.id.home_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.home_item_title);
            if (text != null && text.getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void playingAVideoFromTheListOpensThePlayerOnIt() throws Exception {
        await(() -> homeRow("The latest news in fifteen minutes") != null);
        homeRow("The latest news in fifteen minutes").performClick();

        // the newscast's show loads first, then the player opens on the video
        await(() -> Shadows.shadowOf(home.get()).peekNextStartedActivity() != null);
        Intent started = Shadows.shadowOf(home.get()).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(server.url() + "media/video-301.mp4", played.get(0));
        assertTrue(player().getPlayer().getPlayWhenReady());

        MediaPlayerActivity screen = Robolectric.buildActivity(MediaPlayerActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(player().getCurrentMedia().getTitle(), ((TextView) screen.findViewById(R.id.title_view)).getText().toString());
    }

    @Test
    public void aShowsClipThatEndsIsFollowedByTheShowsNextClip() throws Exception {
        await(() -> homeRow("The latest news in fifteen minutes") != null);
        homeRow("The latest news in fifteen minutes").performClick();

        await(() -> !played.isEmpty());

        // the clip plays to its end as the clock goes on
        for (int i = 0; i < 400 && played.size() < 2; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }

        assertEquals(List.of(server.url() + "media/video-301.mp4", server.url() + "media/live-tv.m3u8"), played);
        assertEquals(305, player().getCurrentMedia().getId());
    }

    @Test
    public void dismissingTheMiniPlayerStopsPlayback() throws Exception {
        await(() -> homeRow("The latest news in fifteen minutes") != null);
        homeRow("The latest news in fifteen minutes").performClick();
        await(() -> player().getCurrentMedia() != null);
        // back from the full player: the mini player shows what plays
        home.pause().resume();
        View miniPlayer = home.get().findViewById(R.id.mini_player);
        assertEquals(View.VISIBLE, miniPlayer.getVisibility());

        miniPlayer.findViewById(R.id.mini_player_close).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(player().getCurrentMedia());
        assertEquals(Player.STATE_IDLE, player().getPlayer().getPlaybackState());
        assertNull(player().getPlayer().getCurrentMediaItem());
        assertEquals(View.GONE, miniPlayer.getVisibility());
    }
}
