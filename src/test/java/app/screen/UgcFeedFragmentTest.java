/*
 * Checks the feed of reader submissions, hosted in a SimpleFragmentActivity. openFeed builds the
 * screen with the proxy off, and titles reads the title_view texts of the rows laid out. One test
 * waits for the server's single item, checks its author line and its card's image, then swaps the
 * adapter's data for an article without an image. The other test taps the item and reads the
 * article from the started intent.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.UgcAdapter;
import app.data.ContentServerTest;

import com.google.gson.Gson;

import com.voanews.voazh.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.RfeApplication;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.model.entity.Article;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The feed of what readers sent, from the content server's UGC zone.
 */
@RunWith(RobolectricTestRunner.class)
public class UgcFeedFragmentTest extends ContentServerTest {

    /**
     * Rows without a title_view are skipped, so only article cards add a title.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title_view);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static SimpleFragmentActivity openFeed() {
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        return Robolectric.buildActivity(SimpleFragmentActivity.class,
                SimpleFragmentActivity.builder(RfeApplication.getInstance(), UgcFeedFragment.class).build()).setup().get();
    }

    @Test
    public void listsTheServersUgcArticles() throws Exception {
        SimpleFragmentActivity activity = openFeed();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Polls up to 400 times, idling the main looper and sleeping 50 ms each time, so the wait
        // gives up after about 20 seconds. The assertion below then fails on an empty list.
        for (int i = 0; i < 400 && titles(list).isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        assertEquals(List.of("Reader photo: snow in the park"), titles(list));
        // The article card sits at child 1 and adapter position 1, and the tests read its views
        // from there.
        TextView author = list.getChildAt(1).findViewById(R.id.source_view);
        assertEquals("By A reader", author.getText().toString());

        // the card comes back for an article without an image
        UgcAdapter.UgcArticleViewHolder card = (UgcAdapter.UgcArticleViewHolder) list.findViewHolderForAdapterPosition(1);
        assertNotNull(card.image.get());
        ((UgcAdapter) list.getAdapter()).setArticles(List.of(new Gson().fromJson("{id: 9, title: 'Notes', pubDate: '2024-03-05T06:00:00Z'}", Article.class)));
        // Waits because the adapter's update is laid out on a later pass, not during setArticles.
        await(() -> titles(list).equals(List.of("Notes")));
        assertNull(((UgcAdapter.UgcArticleViewHolder) list.findViewHolderForAdapterPosition(1)).image.get());
    }

    @Test
    public void tappingAnArticleOpensIt() throws Exception {
        SimpleFragmentActivity activity = openFeed();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        await(() -> !titles(list).isEmpty());

        // The tap goes to the card's container view, not to the row view itself.
        list.getChildAt(1).findViewById(R.id.container).performClick();

        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        // The tapped article travels in the extra_arguments bundle under arg_article.
        Article article = started.getBundleExtra("extra_arguments").getParcelable("arg_article");
        assertEquals("Reader photo: snow in the park", article.getTitle());
    }
}
