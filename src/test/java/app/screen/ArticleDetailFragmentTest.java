/*
 * Drives the article detail screen inside SimpleFragmentActivity, using article data fetched from
 * the content server that ContentServerTest provides. Each test builds the activity through open,
 * which stores the controller and activity in fields that the @After hook destroys, so every test
 * must call open before close runs. Tests fire WebView client callbacks by hand through
 * Robolectric's ShadowWebView, click options-menu items through the activity shadow, and poll
 * state with the inherited await. They cover page loading, bookmarking, a proxy broadcast after
 * the view is gone, and a failed load.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.RuntimeEnvironment;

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
import org.pritetix.model.entity.Bookmark;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * The web article screen in its activity, against the content server.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailFragmentTest extends ContentServerTest {

    /**
     * Set by open; close relies on every test having called open first.
     */
    private ActivityController<SimpleFragmentActivity> controller;
    private SimpleFragmentActivity activity;

    @Before
    public void proxyOff() {
        // Runs before each test so the screen starts with the proxy setting off.
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
    }

    /**
     * Builds the intent SimpleFragmentActivity makes for this article and takes the activity
     * through setup (create, start, resume, visible). It then finds the fragment in the activity's
     * fragment container, and the cast fails if that container holds any other fragment.
     */
    private ArticleDetailFragment open(Article article) {
        Intent intent = SimpleFragmentActivity.createArticleIntent(RuntimeEnvironment.getApplication(), article);
        controller = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup();
        activity = controller.get();
        return (ArticleDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Gone, so it does not answer later tests' proxy broadcasts. */
    @After
    public void close() {
        controller.destroy();
    }

    @Test
    public void loadsTheArticlesPageAndShowsItWhenLoaded() {
        // Article 102 comes from the content server, and blockingFirst waits for it. The fragment
        // should then have asked its WebView for the article's URL, and it should show the
        // progress state until the page finishes.
        Article article = ApiClientFactory.getDefaultApi().getArticleDetail(102).blockingFirst();
        ArticleDetailFragment fragment = open(article);
        WebView webView = fragment.getBinding().webView;
        ShadowWebView shadow = shadowOf(webView);

        assertEquals(article.getUrl(), shadow.getLastLoadedUrl());
        assertEquals("progress", fragment.getStatefulLayout().getState());

        // Robolectric does not run the page, so the start and finish callbacks are fired by hand
        // on the client the fragment installed. Only after onPageFinished does the layout switch
        // to content.
        shadow.getWebViewClient().onPageStarted(webView, article.getUrl(), null);
        shadow.getWebViewClient().onPageFinished(webView, article.getUrl());
        assertEquals("content", fragment.getStatefulLayout().getState());
    }

    @Test
    public void bookmarkTogglesAndPersists() throws Exception {
        Article article = ApiClientFactory.getDefaultApi().getArticleDetail(102).blockingFirst();
        open(article);
        // The menu as the activity built it; before any bookmark exists, the add item must be
        // visible.
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertTrue(menu.findItem(R.id.menu_article_detail_add_to_bookmarks).isVisible());

        shadowOf(activity).clickMenuItem(R.id.menu_article_detail_add_to_bookmarks);
        // saved, and then its page kept for offline reading
        await(() -> BookmarkModel.getBookmarkForArticle(article).map(Bookmark::isSavedToOffline).blockingFirst(false));
        // Runs queued main-thread work, such as the menu being rebuilt after the bookmark changes,
        // before the menu is read again.
        ShadowLooper.idleMainLooper();
        // Read afresh because the menu may have been rebuilt; the add and remove items should now
        // have swapped visibility.
        menu = shadowOf(activity).getOptionsMenu();
        assertTrue(menu.findItem(R.id.menu_article_detail_remove_from_bookmarks).isVisible());
        assertFalse(menu.findItem(R.id.menu_article_detail_add_to_bookmarks).isVisible());

        // The removal is checked only through the model: await passes once isArticleBookmarked
        // turns false.
        shadowOf(activity).clickMenuItem(R.id.menu_article_detail_remove_from_bookmarks);
        await(() -> !BookmarkModel.isArticleBookmarked(article));
    }

    @Test
    public void proxyReadyWhileTheViewIsGoneIsIgnored() {
        ArticleDetailFragment fragment = open(ApiClientFactory.getDefaultApi().getArticleDetail(102).blockingFirst());
        // commitNow detaches at once, so the fragment's view is destroyed while the fragment stays
        // in the manager. The broadcast is then delivered synchronously. There is no assertion;
        // the test passes as long as handling the broadcast without a view does not throw.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();

        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(
                new Intent("proxy-connecting-finished").putExtra("proxy-enabled", true));
    }

    @Test
    public void anArticleThatFailsToLoadShowsItsError() throws Exception {
        // An article the server does not have: its page and its detail both fail.
        Article article = new Article(999, 412, server.url() + "web/articles/999");
        ArticleDetailFragment fragment = open(article);
        WebView webView = fragment.getBinding().webView;

        // Fires the WebView error callback by hand with a 404 code. The offline state is awaited
        // rather than checked once, because it may be reached only after background work.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, 404, "Not found", article.getUrl());

        await(() -> "offline".equals(fragment.getStatefulLayout().getState()));
    }
}
