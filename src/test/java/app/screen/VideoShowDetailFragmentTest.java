/*
 * Opens the show page for show 21 in a SimpleFragmentActivity with a toolbar, building the
 * Category for the current service directly as its arguments. texts gathers one view's text across
 * the rows laid out, and the tests wait with the inherited await. One test checks the header title
 * and the three episodes, split between the header and the list; the other waits for the follow
 * item on the toolbar. closeScreen destroys the controller after each test.
 */
package app.screen;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.AppConfig;
import app.data.ContentServerTest;

import com.voanews.voazh.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.model.entity.Category;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A video show's page, as the video tab opens it, against the content server: its episodes, and
 * the follow heart on its toolbar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class VideoShowDetailFragmentTest extends ContentServerTest {

    private ActivityController<SimpleFragmentActivity> controller;

    @After
    public void closeScreen() {
        controller.pause().stop().destroy();
    }

    /**
     * Each found view is cast to TextView, so id must belong to a TextView or the cast throws.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    private SimpleFragmentActivity openNewscast() {
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        Category show = new Category(21, "Newscast", AppConfig.getCurrentService());
        Intent intent = SimpleFragmentActivity.builder(RuntimeEnvironment.getApplication(), VideoShowDetailFragment.class)
                .setArguments(VideoShowDetailFragment.newArguments(show)).withToolbar(true).build();
        controller = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void listsTheShowsEpisodes() throws Exception {
        SimpleFragmentActivity activity = openNewscast();
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        // Waits for a listed episode, because the episodes arrive from the server after setup.
        await(() -> texts(list, R.id.episode_title).contains("Newscast of 5 March"));

        // The show's three videos: the newest is featured in the header, the other two are listed.
        assertEquals(List.of("Newscast"), texts(list, R.id.show_header_title));
        List<String> episodes = texts(list, R.id.episode_title);
        // The featured episode shows in the header's media title, not among the episode rows, so
        // both lists are merged. Sorting with a null comparator uses natural order, which makes
        // the check independent of which episode is featured.
        episodes.addAll(texts(list, R.id.show_header_media_title));
        episodes.sort(null);
        assertEquals(List.of("Evening newscast", "News hour", "Newscast of 5 March"), episodes);
    }

    @Test
    public void theFollowHeartIsOnTheToolbar() throws Exception {
        SimpleFragmentActivity activity = openNewscast();

        // The follow item's view can be found in the toolbar only once the menu is inflated there,
        // so the test waits until findViewById returns it.
        await(() -> activity.findViewById(R.id.toolbar).findViewById(R.id.menu_set_episodes_check) != null);
    }
}
