/*
 * Opens the list of audio shows in a SimpleFragmentActivity against the content server, with a
 * tall screen qualifier so that every row is laid out at once. openAllShows starts the screen with
 * the proxy off and stores the controller that closeScreen pauses, stops and destroys after each
 * test, so every test calls it first. The tests read row titles and check the intent started by a
 * tap. They post ShowUncheckedEvent to EventBus to check which row's watched flag moves. They also
 * seed a followed show in Paper storage so that a refresh posts a notification whose action
 * removes the follow.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.ContentServerTest;
import app.data.ShowWatchStore;

import com.voanews.voazh.R;

import events.ShowUncheckedEvent;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.database.CacheUtils;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.ShowWatch;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * A media category's audio shows list against the content server (audio shows 41 and 42 have
 * program pages).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class AudioCategoryShowsFragmentTest extends ContentServerTest {

    /**
     * Set by openAllShows; closeScreen expects it to be non-null, so each test must open the
     * screen.
     */
    private ActivityController<SimpleFragmentActivity> controller;

    @After
    public void closeScreen() {
        // Takes the activity back through pause and stop before destroy, the order Android uses
        // when a screen closes.
        controller.pause().stop().destroy();
    }

    /** Opens all audio shows and waits for both rows (and the blank row ending the list). */
    private RecyclerView openAllShows() throws InterruptedException {
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        // The arguments set the title "All shows" and a false flag. The toolbar is requested so
        // the title is applied, and the first test reads it back from the activity.
        Intent intent = SimpleFragmentActivity.builder(RuntimeEnvironment.getApplication(), AudioCategoryShowsFragment.class)
                .setArguments(AudioCategoryShowsFragment.newArguments("All shows", false)).withToolbar(true).build();
        controller = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup();
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        // Rows arrive after background loading, so each pass runs queued main-thread work and
        // sleeps 50 ms. It tries up to 400 passes, about 20 seconds, until three children exist;
        // if that time runs out, the following assert fails.
        for (int i = 0; i < 400 && list.getChildCount() < 3; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(3, list.getChildCount());
        return list;
    }

    @Test
    public void listsTheAudioShowsAndOpensOne() throws Exception {
        RecyclerView list = openAllShows();
        List<String> titles = new ArrayList<>();
        // Only the first two children carry show titles; the third is the blank row.
        for (int i = 0; i < 2; i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.feed_item_title)).getText().toString());
        }
        assertEquals(List.of("Morning Show", "Evening News"), titles);
        assertEquals("All shows", controller.get().getTitle().toString());

        // Tapping the second row must start a screen for AudioShowDetailFragment, with show 42 as
        // the parcelable argument.
        list.getChildAt(1).performClick();
        Intent next = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(AudioShowDetailFragment.class.getName(), next.getStringExtra("extra_fragment"));
        assertEquals(42, ((Category) next.getBundleExtra("extra_arguments").getParcelable("arg_show")).getId());
    }

    @Test
    public void onlyAnAudioWatchChangeUpdatesTheShowRow() throws Exception {
        openAllShows();
        AudioCategoryShowsFragment fragment = (AudioCategoryShowsFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        // A new Category with show 41's id, not the row's own object, so the screen has to match
        // the row by id.
        Category show = new Category(41, "Morning Show", null);

        // The asserts read the flags right after each post, so the change must be applied while
        // post runs. With false as the middle flag, row 0 stays unwatched. With true, row 0
        // becomes watched while row 1, show 42, stays unwatched.
        EventBus.getDefault().post(ShowUncheckedEvent.create(show, false, true));
        assertFalse(fragment.getViewModel().items.get(0).watched.get());

        EventBus.getDefault().post(ShowUncheckedEvent.create(show, true, true));
        assertTrue(fragment.getViewModel().items.get(0).watched.get());
        assertFalse(fragment.getViewModel().items.get(1).watched.get());
    }

    @Test
    public void refreshingNotifiesAFollowedShowsNewEpisodesWhoseActionUnfollowsIt() throws Exception {
        // Morning Show was followed before any of its episodes was out
        Category show = new Category(41, "Morning Show", null);
        // Writes the follow under the show's id as key, with an empty episode list and true as its
        // last flag, before the screen opens.
        Paper.book(CacheUtils.getAudioWatchBook()).write("41", ShowWatch.createInstance(show, new ArrayList<>(), true));
        openAllShows();

        ((AudioCategoryShowsFragment) controller.get().getSupportFragmentManager().getFragments().get(0)).onRefresh();

        ShadowNotificationManager notifications = Shadows.shadowOf(controller.get().getSystemService(NotificationManager.class));
        // The notification comes from background work, so this only sleeps, up to 400 times 50 ms,
        // until one is posted.
        for (int i = 0; i < 400 && notifications.size() == 0; i++) {
            Thread.sleep(50);
        }
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Morning Show", notification.extras.getString(Notification.EXTRA_TITLE));

        // Sends the first action's PendingIntent and idles the main looper so its handling
        // finishes. After that, the follow must be gone and no notification may remain.
        notification.actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();

        assertFalse(ShowWatchStore.isWatched(show, true));
        assertEquals(0, notifications.size());
    }
}
