/*
 * Drives BaseActivity's offline-download question through a SimpleFragmentActivity that hosts a
 * plain Fragment, using the same bookmark twice. The first call must show a dialog, and pressing
 * its negative button must store that the question was asked and that auto download is off. The
 * second call must show no new dialog, which the test checks by finding the first dialog still the
 * latest one.
 */
package org.pritetix.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Video;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * BaseActivity's offline question for a saved video: asked once; "no" is kept, so later saves
 * download nothing and ask nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void asksOnceAboutOfflineDownloadsAndKeepsANo() {
        // no proxy probe: it would reach out past loopback
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        // SimpleFragmentActivity serves as a concrete BaseActivity, and a bare Fragment keeps its
        // content empty so only the dialog matters.
        BaseActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class,
                SimpleFragmentActivity.builder(RuntimeEnvironment.getApplication(), Fragment.class).build()).setup().get();
        Bookmark bookmark = new Bookmark(new Video());

        activity.downloadBookmarkIfAllowed(bookmark);
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        ((AlertDialog) question).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the work posted by the click before the preferences are read.
        ShadowLooper.idleMainLooper();
        assertTrue(PreferenceUtils.isAutoDownloadAsked());
        assertFalse(PreferenceUtils.isAutoDownloadEnabled());

        activity.downloadBookmarkIfAllowed(bookmark);
        // Any new dialog would become the latest one, so finding the same instance proves that
        // nothing was asked again.
        assertSame(question, ShadowDialog.getLatestDialog());
    }
}
