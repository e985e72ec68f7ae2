package org.pritetix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.data.ContentServerTest;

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

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();

        assertTrue(activity.getSupportActionBar() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        assertEquals(View.VISIBLE, navigation.getVisibility());
        assertEquals(R.id.nav_home, navigation.getSelectedItemId());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
        // Home hears proxy broadcasts until destroyed: left alive, it would reload in later tests
        controller.destroy();
    }

    @Test
    public void toolbarOpensSettingsWhoseRowsOpenTheirScreens() {
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();

        shadowOf(controller.get()).clickMenuItem(R.id.action_open_settings);

        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SettingsFragment.class.getName(), started.getStringExtra("extra_fragment"));
        SimpleFragmentActivity settings = Robolectric.buildActivity(SimpleFragmentActivity.class, started).setup().get();
        Map<Integer, Class<?>> screens = Map.of(R.id.settings_primary_language, PrimaryLanguageFragment.class,
                R.id.settings_region, PrimaryRegionFragment.class, R.id.settings_languages, EditMyNewsFragment.class,
                R.id.settings_about, ContentFragment.class);
        screens.forEach((row, screen) -> {
            settings.findViewById(row).performClick();
            assertEquals(screen.getName(), shadowOf(settings).getNextStartedActivity().getStringExtra("extra_fragment"));
        });
        controller.destroy();
    }
}
