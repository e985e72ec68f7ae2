/*
 * Opens PrimaryLanguageFragment in SimpleFragmentActivity with the arguments from
 * createArguments(true, false), picks the current service's language from the list and presses
 * continue. Since that language has a single service here, the press leads straight to
 * HomeActivity and a service counts as selected.
 */
package app.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.AppConfig;
import app.data.ContentServerTest;

import com.voanews.voazh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.RfeApplication;
import org.pritetix.activity.HomeActivity;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The primary language, as settings open it.
 */
@RunWith(RobolectricTestRunner.class)
public class PrimaryLanguageFragmentTest extends ContentServerTest {

    @Test
    public void pickedLanguageIsCheckedAndItsOnlyServiceOpensHome() throws Exception {
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class,
                SimpleFragmentActivity.builder(RfeApplication.getInstance(), PrimaryLanguageFragment.class)
                        .setArguments(PrimaryLanguageFragment.createArguments(true, false)).build()).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_view);
        // The list fills from the server asynchronously, so the main looper is run in 50 ms steps,
        // at most 400 times, until a second row exists.
        for (int i = 0; i < 400 && list.getChildCount() < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        CheckedTextView row = list.getChildAt(1).findViewById(R.id.service_item_name);
        assertEquals(AppConfig.getCurrentService().asLanguage().getLanguageNameLocalized(), row.getText().toString());

        row.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(row.isChecked());

        activity.findViewById(R.id.continue_button).performClick();
        Intent home = null;
        // HomeActivity is started only after further asynchronous work, so the loop polls the
        // started-activity queue with the same 20-second limit; if nothing starts, home stays null
        // and the assertion below fails with a NullPointerException.
        for (int i = 0; i < 400 && home == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            home = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(PreferenceUtils.isServiceSelected());
    }
}
