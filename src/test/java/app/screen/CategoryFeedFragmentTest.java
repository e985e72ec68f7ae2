/*
 * Opens CategoryFeedFragment for a single category and checks three things against the content
 * server. The feed must list only that category's articles. An unknown category must switch the
 * stateful layout to "empty". The add item in the options menu must save the category to My News.
 * Each test opens its own activity through open, after setUp has selected the current service's
 * language and built the China category.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import app.data.AppConfig;
import app.data.CategoryRepository;
import app.data.ContentServerTest;
import app.data.LanguageModel;

import com.voanews.voazh.R;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.model.entity.Category;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/**
 * One category's feed against the content server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h5000dp")
public class CategoryFeedFragmentTest extends ContentServerTest {

    /**
     * Rebuilt before every test as category 12 of the current service.
     */
    private Category china;

    @Before
    public void setUp() {
        china = new Category(12, "China", AppConfig.getCurrentService());
        LanguageModel.addSelectedLanguage(AppConfig.getCurrentService().asLanguage()).blockingFirst();
    }

    private static SimpleFragmentActivity open(Category category) {
        // Passing layout 0 makes CategoryScreens.open keep the activity's default layout.
        return CategoryScreens.open(CategoryFeedFragment.class, CategoryFeedFragment.createArguments(category), 0);
    }

    @Test
    public void listsTheCategorysArticles() throws Exception {
        SimpleFragmentActivity activity = open(china);
        RecyclerView list = activity.findViewById(R.id.category_feed_list);

        // One known title is awaited before the others are read, since articles arrive
        // asynchronously.
        CategoryScreens.await(() -> CategoryScreens.texts(list).contains("High-speed line opens"));
        List<String> titles = CategoryScreens.texts(list);
        assertTrue(titles.contains("Lantern festival in pictures"));
        assertFalse(titles.contains("Storm reaches the coast"));
    }

    @Test
    public void anEmptyCategoryShowsTheEmptyState() throws Exception {
        // Id 99 is expected to have no articles, so the screen should end in its empty state
        // rather than show a list.
        SimpleFragmentActivity activity = open(new Category(99, "Nothing", AppConfig.getCurrentService()));
        SimpleStatefulLayout state = activity.findViewById(R.id.stateful_layout);

        // If the state never becomes "empty", the await fails through its final assertTrue.
        CategoryScreens.await(() -> "empty".equals(state.getState()));
    }

    @Test
    public void subscribingAddsTheCategoryToMyNews() throws Exception {
        SimpleFragmentActivity activity = open(china);
        // The fragment is fetched from the activity's container so its menu handler can be called
        // directly.
        CategoryFeedFragment screen = (CategoryFeedFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        // Not yet in My News: only the item that adds it is offered.
        assertTrue(Shadows.shadowOf(activity).getOptionsMenu().findItem(R.id.menu_category_feed_add_to_categories).isVisible());
        assertFalse(Shadows.shadowOf(activity).getOptionsMenu().findItem(R.id.menu_category_feed_remove_from_categories).isVisible());

        // The RoboMenuItem carries only the item id. A true result means the fragment handled the
        // add action.
        assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_category_feed_add_to_categories)));

        // Saving is asynchronous, so the test polls the repository until it reports China.
        CategoryScreens.await(() -> CategoryRepository.isCategoryAvailable(china));
        // Nothing is saved before this test, so the first saved category should be China, id 12.
        assertEquals(List.of(12), List.of(CategoryRepository.getCategoriesSync().get(0).getId()));
    }
}
