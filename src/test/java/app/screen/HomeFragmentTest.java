/*
 * Robolectric tests that run HomeActivity against a local ContentServer serving a temporary copy
 * of stubs/content.json, then read the rows the home list lays out. setUp starts the server,
 * points ApiClientFactory at it through a system property and marks onboarding done before
 * building the activity, and tearDown undoes those steps. Loading is asynchronous, so each test
 * polls with await, which also drains the main looper. Tests that change what the server returns
 * go through serve, which rewrites the copy and restarts the server on the same port, so the
 * activity's API client still reaches it.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import api.ApiClientFactory;

import app.adapters.EditorsChoiceAdapter;
import app.adapters.ArticleGridAdapter;

import app.data.BookmarkModel;

import com.voanews.voazh.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.activity.HomeActivity;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.model.entity.Article;
import org.pritetix.stub.ContentServer;
import org.pritetix.utils.PreferenceUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home screen in the home activity against the content server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h5000dp")
public class HomeFragmentTest {

    /**
     * Temporary copy of the stub data, so the edits made by serve never touch stubs/content.json.
     */
    private File data;
    /**
     * Replaced by serve on each edit, always on the port the first instance got.
     */
    private ContentServer server;
    /**
     * Kept so tearDown can destroy the activity, not just drop the reference to it.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;

    @Before
    public void setUp() throws Exception {
        data = File.createTempFile("content", ".json");
        Files.copy(new File("stubs/content.json").toPath(), data.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Started with port 0; serve later reads the port actually in use back out of url().
        server = new ContentServer(data, 0);
        server.start();
        // The property must be set and the factory reset before the activity is built, or Home's
        // first load would go to the default base URL.
        System.setProperty(ApiClientFactory.BASE_URL_PROPERTY, server.url());
        ApiClientFactory.reset();
        // Without this Home finishes itself and starts the onboarding instead, as OnboardingTest
        // shows.
        PreferenceUtils.setOnboardingCompleted(true);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Home hears proxy broadcasts until destroyed: left alive, it would reload in later tests
        controller.destroy();
        // Undone in roughly reverse order of setUp, so no later test sees this server's URL or a
        // cached client.
        server.stop();
        System.clearProperty(ApiClientFactory.BASE_URL_PROPERTY);
        ApiClientFactory.reset();
        data.delete();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.home_list);
    }

    /**
     * Polls for at most 400 rounds of 50 ms, about 20 seconds. Each round idles the main looper so
     * that responses posted by background threads reach the views. The final assert fails the test
     * if the condition never held.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The titles of the rows laid out (the screen is tall enough for all). */
    private List<String> titles() {
        // One entry per laid-out child, so an index here is also the child index in the list. Each
        // row must have a home_item_title view, or the cast and getText fail.
        List<String> titles = new ArrayList<>();
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.home_item_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void listsTheServersArticles() throws Exception {
        // The storm headline is awaited as a sign that the load has reached the list.
        await(() -> titles().contains("Storm reaches the coast"));

        List<String> titles = titles();
        // Breaking news, top stories, the newscast and a category section with its articles.
        assertTrue(titles.containsAll(List.of("Breaking news", "Top stories", "Talks on trade resume",
                "The latest news in fifteen minutes", "China", "Lantern festival in pictures")));
    }

    /** The server serves its data file as edited from now on. */
    private void serve(UnaryOperator<String> edit) throws Exception {
        // Reads the current file rather than the stub, so successive edits build on one another.
        Files.write(data.toPath(), edit.apply(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        int port = Integer.parseInt(server.url().replaceAll(".*:(\\d+)/", "$1"));
        server.stop();
        server = new ContentServer(data, port);
        server.start();
    }

    /** The editors' choice rows laid out. */
    private List<ImageView> thumbs() {
        // Picks rows by holder type, not by view id, so only editors' choice cards are counted.
        List<ImageView> thumbs = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            if (list().getChildViewHolder(list().getChildAt(i)) instanceof EditorsChoiceAdapter.ArticleHolder) {
                thumbs.add(list().getChildAt(i).findViewById(R.id.editors_choice_thumb));
            }
        }
        return thumbs;
    }

    /** Reloaded articles that have lost their images show none of the earlier ones. */
    @Test
    public void pullToRefreshReloads() throws Exception {
        // Waits until both editors' choice thumbnails hold a drawable, so that the later null
        // checks show images being cleared rather than never loaded.
        await(() -> titles().contains("Storm reaches the coast") && thumbs().size() == 2 && thumbs().stream().allMatch(thumb -> thumb.getDrawable() != null));
        // Strips every image field from the articles and renames the storm headline, so the reload
        // can be recognized by its new title.
        serve(json -> json.replaceAll("\"image\": \"/images/article-\\d+.png\", ", "").replace("Storm reaches the coast", "Storm has passed"));

        ((HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).onRefresh();

        // Once the new title shows, each recycled card must have dropped the drawable it had
        // before the refresh.
        await(() -> titles().contains("Storm has passed"));
        thumbs().forEach(thumb -> assertNull(thumb.getDrawable()));
        for (int i = 0; i < list().getChildCount(); i++) {
            // Grid cards must show the image of the article they now hold, and that image is gone
            // after the edit.
            if (list().getChildViewHolder(list().getChildAt(i)) instanceof ArticleGridAdapter.ArticleGridHolder) {
                ArticleGridAdapter.ArticleGridHolder holder = (ArticleGridAdapter.ArticleGridHolder) list().getChildViewHolder(list().getChildAt(i));
                assertEquals(holder.article.get().getImage(), holder.image.get());
            }
        }
    }

    /** Home's load ends in a push of its stories to the watch, which loads the categories again. */
    private static boolean wearPushEnded() {
        // Either log message marks the end of the push to the watch, whether it succeeded or
        // failed.
        return ShadowLog.getLogsForTag("RFE App Wear service").stream()
                .anyMatch(log -> log.msg.equals("preparing response for wear device") || log.msg.equals("send error to wear device"));
    }

    @Test
    public void offlineBannerShowsAgainAfterItHidItself() throws Exception {
        // coming after the edit below, that load would keep the edited categories as Home's
        await(() -> titles().contains("Storm reaches the coast") && wearPushEnded());
        // The banner view is taken once and kept, so the later checks follow the same view through
        // both reloads.
        View banner = ((HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).getBinding().offlineBanner.view;
        // the server drops a category, so the ones home keeps are stale
        serve(json -> json.replaceAll("\\{\"id\": 11, \"name\"[^}]*\\},", ""));
        // Pausing and resuming makes Home load again, and this time it sees the changed
        // categories.
        controller.pause().resume();
        await(() -> banner.getVisibility() == View.VISIBLE);
        // it hides itself after five seconds, then fades out
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, banner.getVisibility());

        // A second, different category is dropped, so the next load is stale again and the banner
        // has reason to show.
        serve(json -> json.replaceAll("\\{\"id\": 12, \"name\"[^}]*\\},", ""));
        controller.pause().resume();

        await(() -> banner.getVisibility() == View.VISIBLE);
        // Full alpha shows that the earlier fade-out left no transparency on the reshown banner.
        assertEquals(1.0f, banner.getAlpha(), 0.0f);
    }

    @Test
    public void tappingAnArticleOpensIt() throws Exception {
        await(() -> titles().contains("Storm reaches the coast"));
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.home_item_title);
            // Clicks each row with this title. Row 102 is the article the assertions below expect.
            if (title.getText().toString().equals("Talks on trade resume")) {
                list.getChildAt(i).performClick();
            }
        }

        // Takes the intent Home tried to start, since Robolectric records it instead of launching
        // it.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleFragmentActivity.class.getName(), started.getComponent().getClassName());
        Article article = started.getBundleExtra("extra_arguments").getParcelable("arg_article");
        assertEquals(102, article.getId());
    }

    @Test
    public void bookmarkingACardSavesTheArticle() throws Exception {
        await(() -> titles().contains("Talks on trade resume"));
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Uses titles() to find the row index, which works because titles keeps one entry per
            // child in order.
            if (titles().get(i).equals("Talks on trade resume")) {
                list.getChildAt(i).findViewById(R.id.article_bookmark).performClick();
            }
        }

        // Saving runs asynchronously, so the check is polled rather than asserted once.
        await(() -> BookmarkModel.isArticleBookmarked(new Article(102, 412)));
    }
}
