/*
 * Opens EditMyNewsFragment after saving two categories and checks three behaviors. Dragging moves
 * a category and the new order is persisted. Moves onto the header are ignored while a swiped row
 * goes. The remove button deletes a category from the repository and reloads the list. setUp waits
 * until adapter position 2 has a view holder. Position 0 is the header and positions 1 and 2 are
 * the two categories, and the tests index rows on that basis.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CategoryOrderAdapter;
import app.data.AppConfig;
import app.data.CategoryRepository;
import app.data.ContentServerTest;
import app.data.LanguageModel;

import com.voanews.voazh.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.CategoryOrder;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import touch.CategoryOrderTouchCallback;

/**
 * Editing My News: the order of its categories and their removal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h5000dp")
public class EditMyNewsFragmentTest extends ContentServerTest {

    /**
     * Opened in setUp and shared by every test's lookups.
     */
    private SimpleFragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        LanguageModel.addSelectedLanguage(AppConfig.getCurrentService().asLanguage()).blockingFirst();
        CategoryRepository.saveSelectedCategory(new Category(11, "World", AppConfig.getCurrentService())).blockingFirst();
        // World (11) is saved before China (12). Each save is waited on, so both are stored before
        // the screen opens.
        CategoryRepository.saveSelectedCategory(new Category(12, "China", AppConfig.getCurrentService())).blockingFirst();
        // Passing false to createArguments selects the form of the screen these tests expect.
        activity = CategoryScreens.open(EditMyNewsFragment.class, EditMyNewsFragment.createArguments(false), R.layout.activity_simple_fragment_settings);
        CategoryScreens.await(() -> list().findViewHolderForAdapterPosition(2) != null);
    }

    /**
     * The view is looked up on each call rather than cached.
     */
    private RecyclerView list() {
        return activity.findViewById(R.id.edit_my_news_list);
    }

    /**
     * Keeps the categories' order, so ids can be compared as ordered lists.
     */
    private static List<Integer> ids(List<Category> categories) {
        List<Integer> ids = new ArrayList<>();
        for (Category category : categories) {
            ids.add(category.getId());
        }
        return ids;
    }

    @Test
    public void aCategoryDraggedUpKeepsItsNewPlace() throws Exception {
        List<Integer> before = ids(CategoryRepository.getOrderedCategories().blockingFirst());
        List<String> shown = CategoryScreens.texts(list().findViewHolderForAdapterPosition(2).itemView);

        // The second category is dragged onto the first.
        new CategoryOrderTouchCallback().onMove(list(), list().findViewHolderForAdapterPosition(2), list().findViewHolderForAdapterPosition(1));

        // The expected order swaps the first two ids, so [11, 12] becomes [12, 11].
        List<Integer> after = List.of(before.get(1), before.get(0));
        // The new order is saved asynchronously, so the test polls the repository.
        CategoryScreens.await(() -> ids(CategoryRepository.getOrderedCategories().blockingFirst()).equals(after));
        // The row now at position 1 must show exactly the texts that the dragged row showed at
        // position 2.
        assertEquals(shown, CategoryScreens.texts(list().findViewHolderForAdapterPosition(1).itemView));
    }

    @Test
    public void aRowSwipedAwayGoesAndADragOntoTheHeaderIsIgnored() {
        CategoryOrderAdapter adapter = (CategoryOrderAdapter) list().getAdapter();
        // Position 1 is the first category row, just below the header.
        CategoryOrder.CategoryOrderWrapper first = adapter.getItemAt(1);

        // Moving the first category onto position 0, the header, is expected to leave the order
        // unchanged.
        adapter.onItemMove(1, 0);
        // Dismissing position 2 removes the second category, so only first should remain.
        adapter.onItemDismiss(2);

        assertEquals(List.of(first), adapter.getCategories());
    }

    @Test
    public void aRemovedCategoryLeavesMyNews() throws Exception {
        View china = null;
        // Scans both category rows, because China's position depends on the saved order.
        for (int i = 1; i <= 2; i++) {
            View row = list().findViewHolderForAdapterPosition(i).itemView;
            if (CategoryScreens.texts(row).contains("China")) {
                china = row;
            }
        }
        // The remove button is expected to be the row's last child.
        ViewGroup row = (ViewGroup) china;
        ((Button) row.getChildAt(row.getChildCount() - 1)).performClick();

        // With China removed, only World (11) should remain saved.
        CategoryScreens.await(() -> ids(CategoryRepository.getCategoriesSync()).equals(List.of(11)));
        // The list is loaded again without it.
        CategoryScreens.await(() -> list().getAdapter().getItemCount() == 3);
        assertTrue(CategoryScreens.texts(list()).contains("World"));
    }
}
