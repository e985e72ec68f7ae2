/*
 * Lists video shows on the video tab and in a category's shows list, each hosted in a
 * SimpleFragmentActivity with a toolbar and the proxy off. titles walks the view tree depth-first,
 * so titles in nested rows count too. Each test waits until a known show is listed, checks the
 * titles in order, then clicks a show. shownShow reads the id of the show the started screen was
 * given.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.data.ContentServerTest;

import com.voanews.voazh.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The video tab's shows and a media category's shows list, against the content server (video
 * shows 21 and 22 have program pages, 23 has none).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class VideoShowsTest extends ContentServerTest {

    private ActivityController<SimpleFragmentActivity> controller;

    @After
    public void closeScreen() {
        controller.pause().stop().destroy();
    }

    /**
     * Any fragment class can be hosted here with its arguments; the controller is kept for
     * closeScreen.
     */
    private SimpleFragmentActivity open(Class<? extends Fragment> fragment, Bundle arguments) {
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        Intent intent = SimpleFragmentActivity.builder(RuntimeEnvironment.getApplication(), fragment)
                .setArguments(arguments).withToolbar(true).build();
        controller = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup();
        return controller.get();
    }


    /** The row titles laid out, those of rows within rows too. */
    private static List<String> titles(View view) {
        List<String> texts = new ArrayList<>();
        // A view with the title id is read as a TextView and is not searched further. Any other
        // ViewGroup is walked child by child, so the titles come out in layout order.
        if (view.getId() == R.id.feed_item_title) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(titles(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void videoTabListsTheShows() throws Exception {
        SimpleFragmentActivity activity = open(VideoFragment.class, new Bundle());
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        await(() -> titles(list).contains("Documentaries"));

        // No show is followed yet: only the section of all shows, without the show with no page.
        List<String> titles = titles(list);
        // Starting the sublist at All shows ignores any rows above that section. If All shows is
        // missing, indexOf returns -1 and subList throws.
        assertEquals(List.of("All shows", "Newscast", "Documentaries"), titles.subList(titles.indexOf("All shows"), titles.size()));
        assertFalse(titles.contains("My shows"));

        // A show of the row opens its page.
        ArrayList<View> found = new ArrayList<>();
        // Collects the views whose text matches Newscast, in traversal order; the first one is
        // clicked.
        list.findViewsWithText(found, "Newscast", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertEquals(21, shownShow(activity));
    }

    private static int shownShow(SimpleFragmentActivity activity) {
        // Consumes the next started intent and takes the Category stored under arg_show in its
        // extra_arguments bundle.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        return ((org.pritetix.model.entity.Category) next.getBundleExtra("extra_arguments").getParcelable("arg_show")).getId();
    }

    @Test
    public void allShowsListsTheShowsAndOpensOne() throws Exception {
        // The title passed in the arguments becomes the activity's title, which the test asserts
        // below.
        SimpleFragmentActivity activity = open(CategoryShowsFragment.class, CategoryShowsFragment.newArguments("All shows", false));
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        await(() -> titles(list).contains("Documentaries"));
        assertEquals(List.of("Newscast", "Documentaries"), titles(list));
        assertEquals("All shows", activity.getTitle().toString());

        // Child 1 is Documentaries, the second listed row, so its page must be for show 22.
        list.getChildAt(1).performClick();
        assertEquals(22, shownShow(activity));
    }
}
