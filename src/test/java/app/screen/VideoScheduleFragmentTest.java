/*
 * Tests the video schedule screen against its own content server, whose data is a copy with The
 * Silk Road's playback address removed. Each test opens the screen with a toolbar, waits for
 * today's schedule to leave the progress state, and picks a day by calling onActivityResult
 * directly. The tests then check the titles, the empty state, tapping a playable video or an
 * unplayable one, that the chosen day survives the view being made again, and that closing the
 * screen mid-lookup leaves no undelivered errors.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import api.ApiClientFactory;

import app.data.ContentServerTest;

import com.voanews.voazh.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.RfeApplication;
import org.pritetix.activity.MediaPlayerActivity;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.stub.ContentServer;
import org.pritetix.utils.DateUtils;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The video schedule, as the video tab opens it, against the content server, whose data has no
 * playback address for The Silk Road.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class VideoScheduleFragmentTest extends ContentServerTest {

    /**
     * Set by openSchedule and destroyed in closeSchedule after every test.
     */
    private ActivityController<SimpleFragmentActivity> controller;
    private SimpleFragmentActivity activity;

    @BeforeClass
    public static void dropTheSilkRoadsPlaybackAddress() throws Exception {
        // the same data, but The Silk Road has its page and no address to play
        File data = File.createTempFile("content", ".json");
        data.deleteOnExit();
        // The exact text, including its trailing comma and space, is removed. If the stub file's
        // formatting differs, nothing is removed and The Silk Road stays playable.
        Files.write(data.toPath(), new String(Files.readAllBytes(new File("stubs/content.json").toPath()), StandardCharsets.UTF_8)
                .replace("\"playbackUrl\": \"/media/video-302.mp4\", ", "").getBytes(StandardCharsets.UTF_8));
        // The inherited server is stopped and replaced by one serving the copy. The base URL
        // property then points at it, and the factory is reset so API clients built later use the
        // new URL.
        server.stop();
        server = new ContentServer(data, 0);
        server.start();
        System.setProperty(ApiClientFactory.BASE_URL_PROPERTY, server.url());
        ApiClientFactory.reset();
    }

    @Before
    public void openSchedule() throws Exception {
        // The proxy must be off before the screen's first request.
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        Intent intent = SimpleFragmentActivity.builder(RuntimeEnvironment.getApplication(), VideoScheduleFragment.class)
                .withToolbar(true).build();
        controller = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup();
        activity = controller.get();
        // today's schedule loads first
        await(() -> !"progress".equals(fragment().getStatefulLayout().getState()));
    }

    @After
    public void closeSchedule() {
        controller.pause().stop().destroy();
    }

    /**
     * The fragment is looked up on every call, because a test may detach and attach it.
     */
    private VideoScheduleFragment fragment() {
        return (VideoScheduleFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recycler_view);
    }

    /**
     * Reads only the schedule title views of rows laid out now, in child order.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            TextView title = list().getChildAt(i).findViewById(R.id.item_media_schedule_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** Picks the day of March 2024 in the date picker. */
    private Date pickDate(int day) {
        // set(year, month, day, hour, minute) leaves seconds and milliseconds from the current
        // time, so each call yields a slightly different Date. The Date is returned so that
        // callers compare the same value.
        Calendar date = Calendar.getInstance();
        date.set(2024, Calendar.MARCH, day, 12, 0);
        // Feeds the fragment the result the date picker would return, under selected_date_key.
        fragment().onActivityResult(99, Activity.RESULT_OK, new Intent().putExtra("selected_date_key", date.getTime()));
        return date.getTime();
    }

    @Test
    public void listsTheVideosOfTheChosenDayThenOfTheNextDay() throws Exception {
        pickDate(5);
        // Both videos of that day are listed, The Silk Road first.
        await(() -> titles().equals(List.of("The Silk Road", "Newscast of 5 March")));

        Date nextDay = pickDate(6);

        // The following day has no videos in the data, so the screen ends in the empty state. Its
        // date text must still be the picked day, formatted by DateUtils.formatDate.
        await(() -> "empty".equals(fragment().getStatefulLayout().getState()));
        assertEquals(DateUtils.formatDate(nextDay, activity), fragment().getViewModel().dateText.get());
    }

    @Test
    public void tappingAVideoPlaysItInItsShow() throws Exception {
        pickDate(5);
        await(() -> titles().equals(List.of("The Silk Road", "Newscast of 5 March")));

        // Child 1 is the second title, whose video keeps its playback address; the id checked
        // below must be that video's.
        list().getChildAt(1).performClick();

        await(() -> RfeApplication.getInstance().getPlayer().getCurrentMedia() != null);
        assertEquals(304, RfeApplication.getInstance().getPlayer().getCurrentMedia().getId());
        assertEquals(MediaPlayerActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingAVideoWithNoPlaybackAddressOpensItsNotice() throws Exception {
        pickDate(5);
        await(() -> titles().equals(List.of("The Silk Road", "Newscast of 5 March")));

        // Child 0 is The Silk Road, whose address the class setup removed. The idle lets the tap's
        // handling start the notice screen, and the player stays without a current media.
        list().getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(UnavailableEpisodeFragment.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getStringExtra("extra_fragment"));
        assertNull(RfeApplication.getInstance().getPlayer().getCurrentMedia());
    }

    @Test
    public void theChosenDayStaysWhenTheScreensViewIsMadeAgain() throws Exception {
        Date day = pickDate(5);
        await(() -> titles().equals(List.of("The Silk Road", "Newscast of 5 March")));
        VideoScheduleFragment fragment = fragment();

        // Detaching and then attaching with commitNow tears the view down and builds it again at
        // once, on the same fragment instance. The date text must survive this.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();

        assertEquals(DateUtils.formatDate(day, activity), fragment.getViewModel().dateText.get());
    }

    @Test
    public void closingTheScreenWhileATappedVideosShowLoadsEndsTheLookup() throws Exception {
        pickDate(5);
        await(() -> titles().equals(List.of("The Silk Road", "Newscast of 5 March")));
        // Clicks a playable video and removes the fragment at once, before its show lookup can
        // finish. The empty list means the block left no undelivered errors.
        assertEquals(List.of(), undeliveredErrors(() -> {
            list().getChildAt(1).performClick();
            activity.getSupportFragmentManager().beginTransaction().remove(fragment()).commitNow();
        }));
    }
}
