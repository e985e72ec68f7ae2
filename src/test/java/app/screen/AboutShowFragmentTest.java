/*
 * Opens AboutShowPageActivity with AboutShowFragment for show 21, waits until the presenter
 * reports items, presses play and checks that the app's player got the show's clips as its
 * playlist with the first entry current. The activity is destroyed in an After method, and
 * ContentServerTest releases the player afterwards.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.data.AppConfig;
import app.data.ContentServerTest;

import com.voanews.voazh.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.RfeApplication;
import org.pritetix.activity.AboutShowPageActivity;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The page about a video show, against the content server (show 21 has three videos).
 */
@RunWith(RobolectricTestRunner.class)
public class AboutShowFragmentTest extends ContentServerTest {

    /**
     * Kept as a field so closeScreen can destroy the activity after the test body, including when
     * an assertion failed.
     */
    private ActivityController<AboutShowPageActivity> controller;

    @After
    public void closeScreen() {
        controller.pause().stop().destroy();
    }

    @Test
    public void playStartsTheShowsClips() throws Exception {
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        Category show = new Category(21, "Newscast", AppConfig.getCurrentService());
        Intent intent = AboutShowPageActivity.builder(RuntimeEnvironment.getApplication(), AboutShowFragment.class)
                .setArguments(AboutShowFragment.newArguments(show, false)).build();
        controller = Robolectric.buildActivity(AboutShowPageActivity.class, intent).setup();
        AboutShowFragment fragment = (AboutShowFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The presenter loads the show's videos asynchronously; the loop runs the main looper
        // until hasItems turns true, for 20 seconds at most, before play is pressed.
        for (int i = 0; i < 400 && !fragment.getViewModel().hasItems.get(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        fragment.getBinding().showPlay.performClick();

        List<String> titles = new ArrayList<>();
        for (Media media : RfeApplication.getInstance().getPlayer().getPlaylist()) {
            titles.add(media.getTitle());
        }
        // The titles are sorted before comparing, so the check does not depend on the order the
        // playlist holds them in.
        titles.sort(null);
        assertEquals(List.of("Evening newscast", "News hour", "Newscast of 5 March"), titles);
        assertTrue(RfeApplication.getInstance().getPlayer().isCurrentMedia(RfeApplication.getInstance().getPlayer().getPlaylist().get(0)));
    }
}
