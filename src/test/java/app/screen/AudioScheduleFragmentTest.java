package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.ContentServerTest;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.voanews.voazh.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The audio tab of the home activity against the content server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class AudioScheduleFragmentTest extends ContentServerTest {

    private HomeActivity activity;

    @Before
    public void openAudioTab() throws Exception {
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_audio);
        // today's schedule loads first
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof AudioScheduleFragment
                && !"progress".equals(fragment().getStatefulLayout().getState()));
    }

    private AudioScheduleFragment fragment() {
        return (AudioScheduleFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recycler_view);
    }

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

    /** Picks 5 March 2024 in the date picker. */
    private void pickDate() {
        Calendar date = Calendar.getInstance();
        date.set(2024, Calendar.MARCH, 5, 12, 0);
        fragment().onActivityResult(99, Activity.RESULT_OK, new Intent().putExtra("selected_date_key", date.getTime()));
    }

    @Test
    public void listsTheServersAudioOfTheChosenDate() throws Exception {
        pickDate();

        await(() -> titles().equals(List.of("Morning Show of 5 March")));
    }

    @Test
    public void tappingAnAudioPlaysIt() throws Exception {
        pickDate();
        await(() -> titles().size() == 1);

        list().getChildAt(0).performClick();

        await(() -> RfeApplication.getInstance().getMediaPlayer().getCurrentMedia() != null);
        assertEquals(401, RfeApplication.getInstance().getMediaPlayer().getCurrentMedia().getId());
        assertEquals(MediaPlayerActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
