/*
 * Starts the TV activities under Robolectric in a television landscape configuration against the
 * content server from ContentServerTest and checks what reaches the screen. startBrowse builds
 * LeanbackActivity and returns the browse fragment in its content frame. titles and rowTitles turn
 * leanback adapters into plain lists of titles, so rows can be compared by header name. Most tests
 * wait with await until the adapters, which load asynchronously, reach a size, then compare the
 * titles with the content the server provides.
 */
package org.pritetix.leanback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.data.ContentServerTest;
import app.data.MediaOverview;
import app.data.MediaRepository;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.RfeApplication;
import org.pritetix.leanback.activity.LeanbackActivity;
import org.pritetix.leanback.activity.SimpleFragmentActivity;
import org.pritetix.leanback.fragment.HomeFragment;
import org.pritetix.leanback.fragment.SearchFragment;
import org.pritetix.leanback.fragment.WebViewFragment;
import org.pritetix.misc.ItemResult;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.proxy.ProxyConnection;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.voanews.voazh.R;

/**
 * The TV app against the local content server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class TvAppTest extends ContentServerTest {

    /**
     * The intent's extras reach the activity, and showsGridListsTheVideoShows uses this to pass
     * the "selected_header" to start on.
     */
    private static BrowseSupportFragment startBrowse(Intent intent) {
        FragmentActivity activity = Robolectric.buildActivity(LeanbackActivity.class, intent).setup().get();
        return (BrowseSupportFragment) activity.getSupportFragmentManager().findFragmentById(R.id.tv_frame_content);
    }

    /**
     * Media items give their title and anything else is cast to Category for its name, so an
     * adapter holding another type throws ClassCastException.
     */
    private static List<String> titles(ObjectAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.size(); i++) {
            Object item = adapter.get(i);
            titles.add(item instanceof Media ? ((Media) item).getTitle() : ((Category) item).getName());
        }
        return titles;
    }

    /**
     * Header names are matched exactly, case included, and null is returned when no row has that
     * header, which lets tests check that a row is gone; every row must be a ListRow or the cast
     * throws.
     */
    private static List<String> rowTitles(ObjectAdapter rows, String header) {
        for (int i = 0; i < rows.size(); i++) {
            ListRow row = (ListRow) rows.get(i);
            if (row.getHeaderItem().getName().equals(header)) {
                return titles(row.getAdapter());
            }
        }
        return null;
    }

    @Test
    public void tvAppStartsWithTheServersContentInTheHomeRows() throws Exception {
        BrowseSupportFragment browse = startBrowse(new Intent());
        RowsSupportFragment home = (RowsSupportFragment) browse.getMainFragment();
        // await polls until the adapter holds at least six rows, and the asserts read it only
        // after that.
        await(() -> home.getAdapter().size() >= 6);

        ObjectAdapter rows = home.getAdapter();
        // The first row is checked by position here and by content below, so "Now playing" must be
        // both first and filled.
        assertEquals("Now playing", ((ListRow) rows.get(0)).getHeaderItem().getName());
        assertEquals(List.of("Radio 24"), rowTitles(rows, "Listen live"));
        assertEquals(List.of("News TV"), rowTitles(rows, "Now playing"));
        assertEquals(List.of("Newscast", "Documentaries"), rowTitles(rows, "Video"));
        assertEquals(List.of("Morning Show", "Evening News"), rowTitles(rows, "Audio"));
        // contains pins only one title, so other videos in this row do not affect the test.
        assertTrue(rowTitles(rows, "Latest videos").contains("Evening newscast"));
    }

    @Test
    public void listenLiveRowComesBackWhenLiveAudioIsListedAgain() throws Exception {
        BrowseSupportFragment browse = startBrowse(new Intent());
        HomeFragment home = (HomeFragment) browse.getMainFragment();
        await(() -> home.getAdapter().size() >= 6);
        // A raw ItemResult wrapping null, passed as every list of the overview, with null for the
        // other two arguments.
        ItemResult none = new ItemResult<>(null);

        // An overview without live audio must remove the Listen live row, so rowTitles finds no
        // such header and returns null.
        home.onHomeContent(new MediaOverview(none, none, none, null, null, none));
        assertNull(rowTitles(home.getAdapter(), "Listen live"));
        // blockingFirst fetches a fresh overview from the server on the test thread, and handing
        // it over must bring the row back.
        home.onHomeContent(MediaRepository.getMediaOverview().blockingFirst());
        assertEquals(List.of("Radio 24"), rowTitles(home.getAdapter(), "Listen live"));
    }

    @Test
    public void withDirectAccessBlockedHomeLoadsThroughTheTunnelAtStart() throws Exception {
        server.directBlocked = true; // the proxy setting is Automatic, as on a first start
        try {
            ActivityController<LeanbackActivity> controller = Robolectric.buildActivity(LeanbackActivity.class).setup();
            BrowseSupportFragment browse = (BrowseSupportFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.tv_frame_content);
            // The main fragment can still be null while the browse fragment starts, so it is
            // checked before the cast and the row count.
            await(() -> browse.getMainFragment() != null && ((RowsSupportFragment) browse.getMainFragment()).getAdapter().size() >= 6);
            controller.destroy();
        } finally {
            server.directBlocked = false;
            // The proxy connection this test brought up is switched off, so it is not left running
            // for later tests.
            RfeApplication.getInstance().getProxyManager().setConnection(ProxyConnection.OFF);
        }
    }

    @Test
    public void showsGridListsTheVideoShows() throws Exception {
        // Header index 2 is expected to open the shows grid, which the await condition checks by
        // type.
        BrowseSupportFragment browse = startBrowse(new Intent().putExtra("selected_header", 2));
        // The main fragment is replaced when the header is selected, so its type is checked before
        // the cast.
        await(() -> browse.getMainFragment() instanceof VerticalGridSupportFragment
                && ((VerticalGridSupportFragment) browse.getMainFragment()).getAdapter().size() > 0);

        assertEquals(List.of("Newscast", "Documentaries"),
                titles(((VerticalGridSupportFragment) browse.getMainFragment()).getAdapter()));
    }

    @Test
    public void searchShowsVideoAndAudioRows() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class,
                SimpleFragmentActivity.createSearchIntent(RuntimeEnvironment.getApplication())).setup().get();
        // The search fragment is placed straight into android.R.id.content rather than a layout
        // frame.
        SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);

        // Calling the query listener directly submits the search as the keyboard's submit action
        // would.
        search.onQueryTextSubmit("economy");
        // size > 0 alone could be met before the AUDIO row is added, so the wait also requires
        // that row.
        await(() -> search.getResultsAdapter().size() > 0 && rowTitles(search.getResultsAdapter(), "AUDIO") != null);

        assertEquals(List.of("Evening News: the economy"), rowTitles(search.getResultsAdapter(), "AUDIO"));
    }

    @Test
    public void privacyPageShowsItsAsset() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class,
                SimpleFragmentActivity.createPrivacyIntent(RuntimeEnvironment.getApplication())).setup().get();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        WebView webView = page.requireView().findViewById(R.id.web_view);
        // The page shows its HTML through loadDataWithBaseURL, which the shadow records, and the
        // value stays null until that call happens.
        await(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);

        assertTrue(page instanceof WebViewFragment);
        // The data of the recorded call is the asset's HTML, so its heading proves the privacy
        // asset was loaded.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("<h1>Privacy policy</h1>"));
    }
}
