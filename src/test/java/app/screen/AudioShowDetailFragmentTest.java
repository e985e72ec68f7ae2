/*
 * Opens the page of show 41 in a SimpleFragmentActivity with the proxy off, and openShow waits
 * until at least one episode row is laid out. episodes picks out the rows that hold an episode
 * title, which the tests count, read and tap. The header is looked up separately through its media
 * title view. A tablet-width test switches the adapter out of its tablet layout to bring the
 * header back into the list.
 */
package app.screen;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ShowDetailAdapter;
import app.data.ContentServerTest;

import com.voanews.voazh.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.RfeApplication;
import org.pritetix.activity.MediaPlayerActivity;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.model.entity.Category;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * An audio show's page against the content server: show 41 has a clip of today and one of
 * 5 March 2024.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class AudioShowDetailFragmentTest extends ContentServerTest {

    private SimpleFragmentActivity activity;

    @Before
    public void openShow() throws Exception {
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        // The show is passed as a Category with id 41, its title and null as the third value.
        Intent intent = SimpleFragmentActivity.builder(RuntimeEnvironment.getApplication(), AudioShowDetailFragment.class)
                .setArguments(AudioShowDetailFragment.newArguments(new Category(41, "Morning Show", null)))
                .build();
        activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        // Waits for laid-out rows rather than for data, because the tests find rows by their
        // views.
        await(() -> episodes().size() > 0);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recycler_view);
    }

    /** The episode rows laid out. */
    private List<View> episodes() {
        List<View> rows = new ArrayList<>();
        RecyclerView list = list();
        // Checks the list for null so it can be polled before the view exists; rows without an
        // episode title view are left out.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.episode_title) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    @Test
    public void listsTheShowsEpisodes() {
        // the newest clip leads the page in its header, the others are the episode rows
        assertEquals("Morning Show", ((TextView) list().findViewById(R.id.show_header_media_title)).getText().toString());
        // Exactly one episode row, and it carries the older clip's title.
        assertEquals(1, episodes().size());
        assertEquals("Morning Show of 5 March", ((TextView) episodes().get(0).findViewById(R.id.episode_title)).getText().toString());
    }

    /**
     * The wider qualifier puts the page in its tablet layout, where the header is not among the
     * list's views until setTabletLayout(false) is called. await allows time for the rebind.
     */
    @Test
    @Config(qualifiers = "w600dp-h3000dp")
    public void leavingTheTabletLayoutShowsTheShowHeader() throws Exception {
        ((ShowDetailAdapter<?>) list().getAdapter()).setTabletLayout(false);

        await(() -> list().findViewById(R.id.show_header_media_title) != null);
    }

    @Test
    public void playingAnEpisodeHandsItToThePlayer() throws Exception {
        // No await is needed: the tap must set clip 401 on the player and start
        // MediaPlayerActivity before it returns.
        episodes().get(0).performClick();

        assertEquals(401, RfeApplication.getInstance().getPlayer().getCurrentMedia().getId());
        assertEquals(MediaPlayerActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
