/*
 * Drives the search screen, hosted in a SimpleFragmentActivity, against the content server. setUp
 * builds the activity with the proxy off. submit types a query into the toolbar's search action,
 * and titles and stateLayout read back what the list and its stateful layout show. Most tests
 * submit a query and then use the inherited await until the titles or state match, before they
 * check holders, the view model or the next started activity. One test starts from HomeActivity
 * instead, to check that its toolbar item launches this screen.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ArticleAdapter;
import app.data.ContentServerTest;

import com.google.gson.Gson;

import com.voanews.voazh.R;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.activity.HomeActivity;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.model.entity.Article;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import recycler.ArticleHolderBase;

/**
 * The search screen, opened from Home's toolbar, against the content server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SearchFragmentTest extends ContentServerTest {

    /**
     * Built again by setUp before each test; every helper reads its views from this activity.
     */
    private SimpleFragmentActivity activity;

    @Before
    public void setUp() {
        // The proxy is switched off before the activity is built, so the screen's requests go
        // straight to the content server.
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        Intent intent = SimpleFragmentActivity.builder(RuntimeEnvironment.getApplication(), SearchFragment.class).build();
        activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        // Runs pending main-looper work, so the fragment is laid out before a test submits a
        // query.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Passing true as the second argument of setQuery submits the query, as pressing search would,
     * rather than only filling in the field.
     */
    private void submit(String query) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, true);
    }

    /**
     * Collects titles only from rows laid out now, in child order. Rows without a
     * search_item_title view are skipped, so the list can be shorter than the adapter's item
     * count.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.search_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.search_item_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private SimpleStatefulLayout stateLayout() {
        return activity.findViewById(R.id.stateful_layout);
    }

    @Test
    public void homeToolbarOpensTheSearch() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        Shadows.shadowOf(home).clickMenuItem(R.id.action_open_search);

        // The menu click only records the intent. getNextStartedActivity hands it back, and its
        // extra_fragment extra names the fragment class the hosting activity will show.
        Intent started = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(SearchFragment.class.getName(), started.getStringExtra("extra_fragment"));
    }

    @Test
    public void queryListsTheServersMatchingArticlesAndMedia() throws Exception {
        submit("railway");

        // the audio of the evening news (newest first) and an article
        await(() -> titles().equals(List.of("Evening News: the economy", "High-speed line opens")));
        // The content state, together with loading being false, shows that the search finished and
        // did not stay in progress.
        assertEquals("content", stateLayout().getState());
        SearchFragment fragment = (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertFalse(fragment.getViewModel().loading.get());
    }

    @Test
    public void queryWithoutMatchShowsTheEmptyState() throws Exception {
        submit("volcano");

        // Requiring an attached adapter means the empty state must come after a finished search,
        // not before the list was set up at all.
        await(() -> "empty".equals(stateLayout().getState()) && titles().isEmpty()
                && ((RecyclerView) activity.findViewById(R.id.search_list)).getAdapter() != null);
    }

    @Test
    public void aResultWithoutAnImageShowsNoEarlierOne() throws Exception {
        submit("railway");
        await(() -> titles().size() == 2);
        RecyclerView list = activity.findViewById(R.id.search_list);
        ArticleHolderBase holder = (ArticleHolderBase) list.findViewHolderForAdapterPosition(0);
        // The item at position 0 has an image, so the holder's image is set before the rebind
        // below.
        assertNotNull(holder.image.get());

        ArticleAdapter adapter = (ArticleAdapter) list.getAdapter();
        // Replaces the data with one article parsed from JSON that has no image field, then
        // rebinds the same holder at position 0. The null image shows that binding clears the
        // image left by the earlier item.
        adapter.replaceArticles(List.of(new Gson().fromJson("{id: 9, title: 'Notes', pubDate: '2024-03-05T06:00:00Z'}", Article.class)));
        adapter.onBindViewHolder(holder, 0);

        assertNull(holder.image.get());
    }

    @Test
    public void openingAResultOpensItsArticle() throws Exception {
        submit("railway");
        await(() -> titles().contains("High-speed line opens"));
        RecyclerView list = activity.findViewById(R.id.search_list);
        // Clicks each laid-out row whose title matches, which here is the single article row.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.search_item_title);
            if (title != null && title.getText().toString().equals("High-speed line opens")) {
                list.getChildAt(i).performClick();
            }
        }

        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        // The article travels in the extra_arguments bundle under arg_article, and its id must
        // match the article the server returned for this query.
        Article article = started.getBundleExtra("extra_arguments").getParcelable("arg_article");
        assertEquals(103, article.getId());
    }
}
