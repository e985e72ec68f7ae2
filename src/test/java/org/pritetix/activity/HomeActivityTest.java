package org.pritetix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.data.ContentServerTest;

import android.view.View;

import app.screen.HomeFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.voanews.voazh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;

/**
 * The launcher screen opens with its toolbar as the action bar, the bottom navigation on the Home
 * tab, and Home in the container.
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
}
