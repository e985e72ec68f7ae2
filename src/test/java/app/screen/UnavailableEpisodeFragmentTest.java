/*
 * Plays a video with no playback address through HomeActivity and follows the screens that result.
 * openNotice checks that the started intent names the notice fragment, builds that screen, and
 * waits for its show row. next builds whichever activity the notice screen started last and keeps
 * its controller in opened. closeScreen destroys the notice screen, then each screen next opened,
 * then home, so each test must call openNotice first, or controller and homeController are still
 * null.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.ContentServerTest;

import com.google.gson.Gson;
import com.voanews.voazh.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.activity.HomeActivity;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.model.entity.Video;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * An episode without an address: playing it opens its notice with its show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class UnavailableEpisodeFragmentTest extends ContentServerTest {

    private ActivityController<HomeActivity> homeController;
    private ActivityController<SimpleFragmentActivity> controller;
    /**
     * Holds every screen built by next so the After method can destroy it; JUnit makes a new
     * instance for each test, so the list starts empty every time.
     */
    private final List<ActivityController<SimpleFragmentActivity>> opened = new ArrayList<>();

    @After
    public void closeScreen() {
        controller.pause().stop().destroy();
        opened.forEach(screen -> screen.pause().stop().destroy());
        homeController.pause().stop().destroy();
    }

    /**
     * Returns the first view with that id across the laid-out rows, or null while no row has it
     * yet; callers wait on that null.
     */
    private static View find(RecyclerView list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private RecyclerView openNotice() throws Exception {
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        // The JSON gives the video no playback address, and playMedia then starts the notice
        // screen instead of playing.
        Video video = new Gson().fromJson("{\"id\": 302, \"serviceId\": 412, \"showId\": 22, \"title\": \"The Silk Road\"}", Video.class);
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();

        home.playMedia(video, false);

        Intent started = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(UnavailableEpisodeFragment.class.getName(), started.getStringExtra("extra_fragment"));
        controller = Robolectric.buildActivity(SimpleFragmentActivity.class, started).setup();
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        // Waits until the show's row is bound, because its data arrives from the server after the
        // screen is set up.
        await(() -> find(list, R.id.show_info_name) != null);
        return list;
    }

    private SimpleFragmentActivity next() {
        opened.add(Robolectric.buildActivity(SimpleFragmentActivity.class,
                Shadows.shadowOf(controller.get()).getNextStartedActivity()).setup());
        // The controller just added is last in the list, so this returns the activity just built.
        return opened.get(opened.size() - 1).get();
    }

    @Test
    public void playingAnEpisodeWithoutAddressShowsItsNoticeAndShow() throws Exception {
        RecyclerView list = openNotice();

        assertTrue(find(list, R.id.unavailable_episode_notice).isShown());
        assertEquals("The Silk Road", ((TextView) find(list, R.id.unavailable_episode_title)).getText().toString());
        assertEquals("Documentaries", ((TextView) find(list, R.id.show_info_name)).getText().toString());
    }

    @Test
    public void followingOrNotOpensTheShow() throws Exception {
        View follow = find(openNotice(), R.id.show_info_follow);

        // The same follow view is clicked twice, and each click must open the show. The first
        // started screen is awaited until its header row is bound; the second is read from its
        // show_name view.
        follow.performClick();
        RecyclerView showPage = next().findViewById(R.id.recycler_view);
        await(() -> find(showPage, R.id.show_header_title) != null);
        assertEquals("Documentaries", ((TextView) find(showPage, R.id.show_header_title)).getText().toString());

        follow.performClick();
        assertEquals("Documentaries", ((TextView) next().findViewById(R.id.show_name)).getText().toString());
    }
}
