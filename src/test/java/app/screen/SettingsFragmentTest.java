/*
 * Opens the settings screen in a SimpleFragmentActivity with the proxy off and clicks its rows.
 * Choosing the first proxy option must update the stored preference, write the analytics log line
 * and relabel the row. The about row must start a screen whose web view loads the about page. open
 * builds and idles the activity for any intent, so it serves both the settings screen and the
 * about page it starts.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import app.data.ContentServerTest;

import com.voanews.voazh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.RfeApplication;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The settings screen in its activity: the proxy row and the about page.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest extends ContentServerTest {

    private SimpleFragmentActivity activity;

    @Before
    public void openSettings() {
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        activity = open(SimpleFragmentActivity.builder(RfeApplication.getInstance(), SettingsFragment.class).build());
    }

    @After
    public void proxyOff() {
        // Resets through the proxy manager, not only the preference, because choosing automatic
        // went through the manager, and later tests expect no proxy.
        RfeApplication.getInstance().getProxyManager().setConnection(ProxyConnection.OFF);
    }

    private static SimpleFragmentActivity open(Intent intent) {
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        // Flushes main-looper work so views are laid out before callers click them.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void choosingTheAutomaticProxyReachesTheProxyManager() {
        activity.findViewById(R.id.settings_proxy).performClick();
        // Item 0 of the latest dialog's list is the automatic option, as the AUTO assertion below
        // requires. The idle that follows lets the click's handling finish.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();

        assertEquals(ProxyConnection.AUTO, PreferenceUtils.getProxyConnection());
        // only the proxy manager reports the switch to automatic
        assertTrue(ShadowLog.getLogsForTag("App").stream().anyMatch(log -> log.type == Log.INFO && log.msg.equals("analytics: proxy auto")));
        assertEquals("Proxy: Automatic", ((TextView) activity.findViewById(R.id.settings_proxy)).getText().toString());
    }

    @Test
    public void aboutPageShowsTheAboutAsset() {
        activity.findViewById(R.id.settings_about).performClick();

        // Robolectric only records the started intent, so the about screen is built here from the
        // intent the click recorded.
        SimpleFragmentActivity about = open(shadowOf(activity).getNextStartedActivity());

        // Reads the HTML that the web view last received through loadDataWithBaseURL.
        String page = shadowOf((WebView) about.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<h1>About</h1>"));
        assertTrue(page.contains("News, video and radio from the broadcaster, in your language."));
    }
}
