/*
 * Starts HomeActivity with the proxy off, switches its bottom navigation to the audio tab, and
 * checks what that tab shows and what its controls open. The recursive texts helper collects the
 * text of every TextView under a view, and the first test polls with it until both the live radio
 * and the all shows header are laid out. Each test destroys its own controller in a finally block,
 * so the activity is closed even when an assert fails.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.ContentServerTest;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.voanews.voazh.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.activity.HomeActivity;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The audio tab loads the audio page from the content server (its live radio, not the live TV);
 * its menu opens the audio schedule.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class AudioFragmentTest extends ContentServerTest {

    /**
     * Appends in depth-first order, each view before its children, and keeps duplicates. A view
     * that is neither a TextView nor a ViewGroup adds nothing.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void theAudioTabListsTheLiveRadio() throws Exception {
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_audio);
        List<String> texts = new ArrayList<>();
        // The list is cleared and rebuilt on each pass, so rows that have gone do not count. It
        // tries up to 400 passes of 50 ms and stops as soon as both labels are seen.
        for (int i = 0; i < 400 && !(texts.contains("Radio 24") && texts.contains("All shows")); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            texts.clear();
            texts(activity.findViewById(R.id.recycler_view), texts);
        }
        try {
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof AudioFragment);
            // The collected texts are passed as the failure message, showing what the tab did
            // list.
            assertTrue(texts.toString(), texts.contains("Radio 24"));
            // The live TV entry must not appear on the audio tab.
            assertFalse(texts.contains("News TV"));
            // the all shows header opens the audio shows
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            // Clicks each laid-out row whose texts include the header label; the started intent
            // must then name AudioCategoryShowsFragment.
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> row = new ArrayList<>();
                texts(list.getChildAt(i), row);
                if (row.contains("All shows")) {
                    list.getChildAt(i).performClick();
                }
            }
            assertEquals(AudioCategoryShowsFragment.class.getName(),
                    Shadows.shadowOf(activity).getNextStartedActivity().getStringExtra("extra_fragment"));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theAudioTabsMenuOpensTheAudioSchedule() {
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_audio);
        // Lets the tab switch and menu creation run before the item is clicked; clickMenuItem
        // returns whether the item was handled.
        ShadowLooper.idleMainLooper();
        try {
            // On the audio tab the menu_video_schedule item must open AudioScheduleFragment.
            assertTrue(Shadows.shadowOf(activity).clickMenuItem(R.id.menu_video_schedule));
            assertEquals(AudioScheduleFragment.class.getName(),
                    Shadows.shadowOf(activity).getNextStartedActivity().getStringExtra("extra_fragment"));
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
