/*
 * Runs HomeActivity under Robolectric against the content server from ContentServerTest, whose
 * apiStatus and directBlocked switches a test sets and then puts back in a finally block. Each
 * test first fixes the stored proxy preference, builds the activity with setup and checks views,
 * fragments, dialogs or started intents. It then destroys the controller, so Home stops receiving
 * broadcasts. The offline test idles the looper in a fixed loop, while the proxy-bar test waits
 * with await until the bar shows.
 */
package org.pritetix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.data.ContentServerTest;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import app.onboarding.PrimaryLanguageFragment;
import app.onboarding.PrimaryRegionFragment;
import app.screen.ContentFragment;
import app.screen.EditMyNewsFragment;
import app.screen.HomeFragment;
import app.screen.SettingsFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.voanews.voazh.R;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;

/**
 * The launcher screen opens with its toolbar as the action bar, the bottom navigation on the Home
 * tab, and Home in the container; its toolbar opens Settings.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends ContentServerTest {

    @Test
    public void opensOnHome() {
        // no proxy probe: a tunnel left running would carry later tests' requests
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        // setup drives the activity through create, start, post-create, resume and visible, so the
        // views and the first fragment are in place when it returns.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();

        assertTrue(activity.getSupportActionBar() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        assertEquals(View.VISIBLE, navigation.getVisibility());
        // The selected item is compared by menu id, so Home is the tab chosen at start.
        assertEquals(R.id.nav_home, navigation.getSelectedItemId());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
        // Home hears proxy broadcasts until destroyed: left alive, it would reload in later tests
        controller.destroy();
    }

    @Test
    public void serverErrorsEndInHomesOfflineStateWithNothingUncaught() throws Exception {
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        // A copy-on-write list, because the handler may add throwables from background threads
        // while the test thread reads the list.
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        // The previous default handler is kept so the finally block can restore it for later
        // tests.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        // The content server's API status is set to 500 for this test, and the finally block sets
        // it back to 0 so later tests get normal answers.
        server.apiStatus = 500;
        try {
            ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
            // The cast holds because the container shows HomeFragment right after setup, as
            // opensOnHome checks.
            HomeFragment home = (HomeFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            for (int i = 0; i < 40; i++) { // on past the offline state, while late answers still arrive
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }

            // The stateful layout reports its state by name, and "offline" is the one expected
            // after the failed loads.
            assertEquals("offline", home.getStatefulLayout().getState());
            assertTrue(home.requireView().findViewById(R.id.offline_layout_retry_button).isShown());
            // Comparing with an empty list makes a failure print every throwable that was caught.
            assertEquals(List.of(), uncaught);
            controller.destroy();
        } finally {
            server.apiStatus = 0;
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void switchingTheProxyOffInSettingsHidesHomesProxyBar() throws Exception {
        // AUTOMATIC lets the app decide on the proxy itself, and together with direct access
        // blocked the proxy bar is expected to appear on Home.
        PreferenceUtils.setProxyConnection(ProxyConnection.AUTO);
        server.directBlocked = true;
        try {
            ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
            View bar = controller.get().findViewById(R.id.proxy_connection_bar);
            // await polls until the bar shows, because the proxy connection comes up
            // asynchronously.
            await(() -> bar.getVisibility() == View.VISIBLE);

            // Settings is started as a separate activity with the Home activity as its context,
            // and Home stays alive so its bar can react to the change.
            SimpleFragmentActivity settings = Robolectric.buildActivity(SimpleFragmentActivity.class,
                    SimpleFragmentActivity.builder(controller.get(), SettingsFragment.class).build()).setup().get();
            settings.findViewById(R.id.settings_proxy).performClick();
            // Item at index 1 of the latest dialog's list; the asserts below expect that choice to
            // store OFF.
            Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
            // Idling runs the work posted by the choice, so Home has handled the change before the
            // bar is checked.
            ShadowLooper.idleMainLooper();

            assertEquals(ProxyConnection.OFF, PreferenceUtils.getProxyConnection());
            assertEquals(View.GONE, bar.getVisibility());
            controller.destroy();
        } finally {
            // Only the server switch is put back here, and each test sets its own proxy preference
            // first.
            server.directBlocked = false;
        }
    }

    @Test
    public void toolbarOpensSettingsWhoseRowsOpenTheirScreens() {
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();

        // The shadow calls the activity's menu handler as a tap on that toolbar action would.
        shadowOf(controller.get()).clickMenuItem(R.id.action_open_settings);

        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        // The settings screen is named by class in the "extra_fragment" extra, which
        // SimpleFragmentActivity reads to pick its fragment.
        assertEquals(SettingsFragment.class.getName(), started.getStringExtra("extra_fragment"));
        SimpleFragmentActivity settings = Robolectric.buildActivity(SimpleFragmentActivity.class, started).setup().get();
        // Map.of has no fixed order, but each row's click is followed at once by reading the
        // activity it started, so any order gives the same pairing.
        Map<Integer, Class<?>> screens = Map.of(R.id.settings_primary_language, PrimaryLanguageFragment.class,
                R.id.settings_region, PrimaryRegionFragment.class, R.id.settings_languages, EditMyNewsFragment.class,
                R.id.settings_about, ContentFragment.class);
        screens.forEach((row, screen) -> {
            settings.findViewById(row).performClick();
            // getNextStartedActivity removes the intent it returns, so each row's check sees only
            // the activity its own click started.
            assertEquals(screen.getName(), shadowOf(settings).getNextStartedActivity().getStringExtra("extra_fragment"));
        });
        controller.destroy();
    }
}
