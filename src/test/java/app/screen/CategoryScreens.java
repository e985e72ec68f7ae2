package app.screen;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;

/**
 * What the category, My News and bookmark screen tests share: a screen opened in its activity,
 * waiting for the content server, and the texts a list shows.
 */
class CategoryScreens {

    static SimpleFragmentActivity open(Class<? extends Fragment> screen, Bundle arguments, int layout) {
        // no proxy probe: a tunnel left running would carry later tests' requests
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        SimpleFragmentActivity.Builder builder = SimpleFragmentActivity.builder(RuntimeEnvironment.getApplication(), screen)
                .setArguments(arguments);
        if (layout != 0) {
            builder.layout(layout);
        }
        return Robolectric.buildActivity(SimpleFragmentActivity.class, builder.build()).setup().get();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The texts of the text views under a view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
