/*
 * Robolectric tests of Home's My News tab against the server from ContentServerTest. setUp selects
 * the current service's language and turns the proxy off before Home is built. Each test then
 * switches tabs and polls through CategoryScreens until the tab's list or its empty state appears.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.data.AppConfig;
import app.data.CategoryRepository;
import app.data.ContentServerTest;
import app.data.LanguageModel;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.voanews.voazh.R;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.activity.HomeActivity;
import org.pritetix.model.entity.Category;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The My News tab of the home activity against the content server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h5000dp")
public class MyNewsFragmentTest extends ContentServerTest {

    private HomeActivity activity;
    private BottomNavigationView navigation;

    @Before
    public void setUp() {
        // The language is selected before Home is built, so categories saved for this service are
        // counted in My News.
        LanguageModel.addSelectedLanguage(AppConfig.getCurrentService().asLanguage()).blockingFirst();
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        navigation = activity.findViewById(R.id.bottom_navigation);
    }

    @Test
    public void showsTheChosenCategoriesArticles() throws Exception {
        // Only China (12) is chosen, so its articles must show and the World storm story must not.
        CategoryRepository.saveSelectedCategory(new Category(12, "China", AppConfig.getCurrentService())).blockingFirst();

        navigation.setSelectedItemId(R.id.nav_my_news);

        CategoryScreens.await(() -> CategoryScreens.texts(activity.findViewById(R.id.my_news_list)).contains("High-speed line opens"));
        List<String> texts = CategoryScreens.texts(activity.findViewById(R.id.my_news_list));
        assertTrue(texts.contains("Lantern festival in pictures"));
        assertFalse(texts.contains("Storm reaches the coast"));
    }

    @Test
    public void withoutCategoriesItIsEmptyAndLeadsHome() throws Exception {
        navigation.setSelectedItemId(R.id.nav_my_news);

        // The tab's view is created asynchronously, so its list is awaited before the stateful
        // layout is looked up.
        CategoryScreens.await(() -> activity.findViewById(R.id.my_news_list) != null);
        SimpleStatefulLayout state = activity.findViewById(R.id.stateful_layout);
        CategoryScreens.await(() -> "empty".equals(state.getState()));
        // The empty state's button must switch the bottom navigation back to Home.
        activity.findViewById(R.id.my_news_empty_layout_button).performClick();

        assertEquals(R.id.nav_home, navigation.getSelectedItemId());
    }
}
