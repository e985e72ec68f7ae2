/*
 * Starts HomeActivity on a tablet-width configuration with one chosen category, switches the
 * bottom navigation to My News, and checks the resulting list. The list must show the category's
 * header and that category's articles, and no article of an unchosen category. The activity
 * controller is kept in a field so tearDown can take the activity through pause, stop and destroy
 * after the test.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import app.data.AppConfig;
import app.data.CategoryRepository;
import app.data.ContentServerTest;
import app.data.LanguageModel;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.voanews.voazh.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.activity.HomeActivity;
import org.pritetix.model.entity.Category;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * My News on a tablet: the chosen categories, each under its header, from the content server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w600dp-h5000dp")
public class CategoryArticlesFragmentTest extends ContentServerTest {

    /**
     * tearDown uses this without a null check, so every test here must build it.
     */
    private ActivityController<HomeActivity> controller;

    @After
    public void tearDown() {
        // Ends the activity's lifecycle so it does not carry over into later tests.
        controller.pause().stop().destroy();
    }

    @Test
    public void listsEachChosenCategoryUnderItsHeader() throws Exception {
        LanguageModel.addSelectedLanguage(AppConfig.getCurrentService().asLanguage()).blockingFirst();
        CategoryRepository.saveSelectedCategory(new Category(12, "China", AppConfig.getCurrentService())).blockingFirst();
        // The proxy is turned off before the activity starts, so its requests go straight to the
        // content server.
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_my_news);

        // The list view is absent until My News is shown. The condition therefore checks for the
        // view first, then waits for a China article to appear in it.
        CategoryScreens.await(() -> activity.findViewById(R.id.category_articles_list) != null
                && CategoryScreens.texts(activity.findViewById(R.id.category_articles_list)).contains("High-speed line opens"));
        View list = activity.findViewById(R.id.category_articles_list);
        List<String> texts = CategoryScreens.texts(list);
        assertEquals("China", ((TextView) list.findViewById(R.id.my_news_section_header_title)).getText().toString());
        assertTrue(texts.contains("Lantern festival in pictures"));
        // This article belongs to a category that is not chosen, so it must not be listed.
        assertFalse(texts.contains("Storm reaches the coast"));
    }
}
