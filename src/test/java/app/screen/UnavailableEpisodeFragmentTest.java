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

import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowLooper;

/**
 * An episode without an address: playing it opens its notice with its show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class UnavailableEpisodeFragmentTest extends ContentServerTest {

    private ActivityController<HomeActivity> homeController;
    private ActivityController<SimpleFragmentActivity> controller;

    @After
    public void closeScreen() {
        controller.pause().stop().destroy();
        homeController.pause().stop().destroy();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static View find(RecyclerView list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void playingAnEpisodeWithoutAddressShowsItsNoticeAndShow() throws Exception {
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        Video video = new Gson().fromJson("{\"id\": 302, \"serviceId\": 412, \"showId\": 22, \"title\": \"The Silk Road\"}", Video.class);
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();

        home.playMedia(video, false);

        Intent started = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(UnavailableEpisodeFragment.class.getName(), started.getStringExtra("extra_fragment"));
        controller = Robolectric.buildActivity(SimpleFragmentActivity.class, started).setup();
        SimpleFragmentActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        await(() -> find(list, R.id.show_info_name) != null);

        assertTrue(find(list, R.id.unavailable_episode_notice).isShown());
        assertEquals("The Silk Road", ((TextView) find(list, R.id.unavailable_episode_title)).getText().toString());
        assertEquals("Documentaries", ((TextView) find(list, R.id.show_info_name)).getText().toString());
    }
}
