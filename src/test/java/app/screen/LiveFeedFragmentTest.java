/*
 * Robolectric tests of the live list, reached the way a user reaches it: Home is built, its Live
 * tab is selected, and the SimpleFragmentActivity that Home tries to start is then built from the
 * recorded intent. Each test serves its own temporary copy of stubs/content.json. serveData
 * replaces the server that ContentServerTest provides with one reading that copy and points
 * ApiClientFactory at it, and openLiveTab can edit the copy first to shape the live feed. The last
 * test skips the screens and feeds LiveStreamModel's page data straight into the audio and video
 * adapters.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import api.ApiClientFactory;

import app.adapters.LiveFeedAdapter;
import app.adapters.VideoFeedAdapter;
import app.data.ContentServerTest;
import app.data.LiveStreamModel;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.voanews.voazh.R;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.RfeApplication;
import org.pritetix.activity.HomeActivity;
import org.pritetix.activity.MediaPlayerActivity;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.model.entity.CategoriesDataWrapper;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.stub.ContentServer;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The live list Home's Live tab opens, and the live rows of the audio and video pages, against the
 * content server (one live audio and one live video).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class LiveFeedFragmentTest extends ContentServerTest {

    /**
     * Per-test copy of the stub data, which openLiveTab may edit before serving.
     */
    private File data;
    /**
     * Kept so a test can check that Home is still open after the live screen finishes.
     */
    private HomeActivity home;
    private SimpleFragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        // Onboarding is marked done so Home stays open instead of starting the onboarding.
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        PreferenceUtils.setOnboardingCompleted(true);
        data = File.createTempFile("content", ".json");
        Files.copy(new File("stubs/content.json").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    @After
    public void tearDown() {
        // Stops whichever server serveData started last, and clears the URL property it set.
        server.stop();
        System.clearProperty(ApiClientFactory.BASE_URL_PROPERTY);
        ApiClientFactory.reset();
        data.delete();
    }

    private void serveData() throws Exception {
        // Stops the inherited server first, so only the one reading the copy answers.
        server.stop();
        server = new ContentServer(data, 0);
        server.start();
        System.setProperty(ApiClientFactory.BASE_URL_PROPERTY, server.url());
        // The factory is reset after the property changes, so the next client uses the new URL.
        ApiClientFactory.reset();
    }

    /**
     * Serves the data file as the edit leaves it, then opens the live tab.
     */
    private void openLiveTab(UnaryOperator<String> edit) throws Exception {
        // The edit is written before the server starts, so the first load already sees it.
        String content = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
        Files.write(data.toPath(), edit.apply(content).getBytes(StandardCharsets.UTF_8));
        openLiveTab();
    }

    private void openLiveTab() throws Exception {
        serveData();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_live);
        activity = Robolectric.buildActivity(SimpleFragmentActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        // Runs tasks posted during setup, so the first load can begin before the test polls.
        ShadowLooper.idleMainLooper();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.live_feed_list);
    }

    /** The titles of the rows laid out, section headers included. */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        RecyclerView list = list();
        // The list may not exist yet while the fragment is still being created, and then the
        // result is empty. A row with neither title view would fail on getText.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.live_item_title);
            TextView header = list.getChildAt(i).findViewById(R.id.feed_item_title);
            titles.add((title != null ? title : header).getText().toString());
        }
        return titles;
    }

    @Test
    public void liveTabListsTheServersStreams() throws Exception {
        openLiveTab();

        // The exact list checks the order as well: the video section comes before the audio
        // section.
        await(() -> titles().equals(List.of("Watch live", "News TV", "Listen live", "Radio 24")));
    }

    @Test
    public void choosingAStreamPlaysIt() throws Exception {
        openLiveTab();
        await(() -> titles().contains("Radio 24"));
        for (int i = 0; i < list().getChildCount(); i++) {
            TextView title = list().getChildAt(i).findViewById(R.id.live_item_title);
            if (title != null && title.getText().toString().equals("Radio 24")) {
                list().getChildAt(i).performClick();
            }
        }

        // Clicking the stream both sets the player's current media and starts the player screen,
        // and both are checked.
        assertEquals("Radio 24", RfeApplication.getInstance().getPlayer().getCurrentMedia().getTitle());
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aSingleStreamPlaysAndHomeStays() throws Exception {
        // Cuts the file at the video array and closes it empty, leaving Radio 24 as the only
        // stream. This relies on the video array being the last thing in the file.
        openLiveTab(content -> content.substring(0, content.indexOf("\"video\": [{\"tubeId\": 1")) + "\"video\": []}\n}\n");

        // With a single stream, the live screen plays it and finishes itself without listing
        // anything.
        await(activity::isFinishing);
        assertEquals("Radio 24", RfeApplication.getInstance().getPlayer().getCurrentMedia().getTitle());
        assertEquals(MediaPlayerActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(home.isFinishing());
    }

    @Test
    public void emptyFeedShowsTheEmptyState() throws Exception {
        // Cuts everything from the livefeed key onward and closes the file with empty audio and
        // video lists. This relies on livefeed being the last key.
        openLiveTab(content -> content.substring(0, content.indexOf("\"livefeed\"")) + "\"livefeed\": {\"audio\": [], \"video\": []}\n}\n");

        SimpleStatefulLayout state = (SimpleStatefulLayout) list().getParent();
        // Also requires an adapter, so the empty state comes from a finished load.
        await(() -> "empty".equals(state.getState()) && list().getAdapter() != null);
    }

    @Test
    public void severalLiveAudiosShareOneRow() throws Exception {
        // Prepends a second, non-24 audio stream, so Radio 2 is first in the audio array.
        openLiveTab(content -> content.replace("\"audio\": [", "\"audio\": [{\"tubeId\": 3, \"title\": \"Radio 2\", \"url\": \"/media/r2.m3u8\", \"is24\": false}, "));

        // The row after the "Listen live" header is found by the same index as its title, because
        // titles adds one entry per child. It must be a FrameLayout that wraps a nested list.
        await(() -> titles().contains("Listen live") && list().getChildAt(titles().indexOf("Listen live") + 1) instanceof FrameLayout);
        RecyclerView row = (RecyclerView) ((FrameLayout) list().getChildAt(titles().indexOf("Listen live") + 1)).getChildAt(0);
        await(() -> row.getAdapter().getItemCount() == 2 && row.getChildCount() > 0);
        // Radio 2 comes first because the edit put it first in the array.
        assertEquals("Radio 2", ((TextView) row.getChildAt(0).findViewById(R.id.live_item_title)).getText().toString());
    }

    @Test
    public void audioAndVideoPagesShowTheirOwnLiveRow() throws Exception {
        // Only the server is needed, since the page data is fetched through LiveStreamModel and
        // not through a screen.
        serveData();
        LiveDataWrapper audioPage = LiveStreamModel.getLiveDataWrapper(LiveDataWrapper.LiveDataSet.AUDIO_PAGE).blockingFirst();
        LiveDataWrapper videoPage = LiveStreamModel.getLiveDataWrapper(LiveDataWrapper.LiveDataSet.VIDEO_PAGE).blockingFirst();

        // Only the live page data is filled in. The four empty lists and the null arguments leave
        // the adapter nothing else to show.
        LiveFeedAdapter audio = new LiveFeedAdapter(new CategoriesDataWrapper(audioPage, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>()), null, null, null);
        VideoFeedAdapter video = new VideoFeedAdapter(new CategoriesDataWrapper(videoPage, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>()), null, null, null);

        assertEquals(2, audio.getItemCount());
        // Position 1 uses the single-stream layout, because the stub has one live audio and one
        // live video.
        assertEquals(R.layout.item_live_feed_audio_single, audio.getItemViewType(1));
        assertEquals(2, video.getItemCount());
        assertEquals(R.layout.item_live_feed_video_single, video.getItemViewType(1));
    }
}
