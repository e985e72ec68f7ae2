/*
 * Robolectric tests of NativeArticleFragment. Each test fetches an article from the content server
 * through ApiClientFactory, opens it in SimpleFragmentActivity with createArticleIntent, and then
 * waits on the article_pages list. open keeps the controller so that close can destroy the
 * activity after each test.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import api.ApiClientFactory;

import app.data.BookmarkModel;
import app.data.ContentServerTest;

import com.voanews.voazh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.model.entity.Article;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/**
 * An article with a native detail opens from that detail, against the content server.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeArticleFragmentTest extends ContentServerTest {

    @Before
    public void proxyOff() {
        // Proxy off, so the detail fetch in open and the screen's own requests go directly to the
        // server.
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
    }

    /**
     * Set by open, so each test has to call open for close to find an activity.
     */
    private ActivityController<SimpleFragmentActivity> controller;

    private SimpleFragmentActivity open(int id) {
        // Blocks until the server returns the detail, so the intent carries a full article.
        Article article = ApiClientFactory.getDefaultApi().getArticleDetail(id).blockingFirst();
        Intent intent = SimpleFragmentActivity.createArticleIntent(RuntimeEnvironment.getApplication(), article);
        controller = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup();
        return controller.get();
    }

    /** Gone, so it does not answer later tests' proxy broadcasts. */
    @After
    public void close() {
        controller.destroy();
    }

    @Test
    public void showsItsTitleAndText() throws Exception {
        SimpleFragmentActivity activity = open(101);
        RecyclerView pages = activity.findViewById(R.id.article_pages);
        ArticleDetailFragmentTest.await(() -> pages.getChildCount() == 2);

        // The first page is a group whose second child holds the title, and the second page is the
        // body text.
        String header = ((TextView) ((android.view.ViewGroup) pages.getChildAt(0)).getChildAt(1)).getText().toString();
        String text = ((TextView) pages.getChildAt(1)).getText().toString();
        assertEquals("Storm reaches the coast", header);
        // The text is the assert message, so a failure shows what the page held instead.
        assertTrue(text, text.startsWith("The storm reached the coast in the morning."));
    }

    @Test
    public void itsGalleryOpensFromThePage() throws Exception {
        SimpleFragmentActivity activity = open(104);
        RecyclerView pages = activity.findViewById(R.id.article_pages);
        // Article 104 has a third page, the gallery, and clicking it must start the gallery screen
        // for gallery 501.
        ArticleDetailFragmentTest.await(() -> pages.getChildCount() == 3);

        pages.getChildAt(2).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoGalleryFragment.class.getName(), opened.getStringExtra("extra_fragment"));
        assertEquals(501, opened.getBundleExtra("extra_arguments").getInt("arg_gallery_id"));
    }

    @Test
    public void aBookmarkedArticleOpensAsBookmarked() throws Exception {
        // Saved before opening, so the screen must read the bookmark state from storage rather
        // than from a tap.
        BookmarkModel.saveArticle(ApiClientFactory.getDefaultApi().getArticleDetail(101).blockingFirst()).blockingFirst();
        SimpleFragmentActivity activity = open(101);
        NativeArticleFragment fragment = (NativeArticleFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        // The flag is set asynchronously, so it is polled.
        ArticleDetailFragmentTest.await(() -> fragment.getViewModel().isBookmarked.get());
    }
}
