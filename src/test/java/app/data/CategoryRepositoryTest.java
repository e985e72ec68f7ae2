/*
 * Checks CategoryRepository against the content server: the category ids a service gets, and how
 * selected categories depend on the selected languages and a saved order. The second test selects
 * the service's own language, saves two of its categories and an order, then removes the language
 * again.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.CategoryOrder;
import org.pritetix.model.entity.Service;
import org.robolectric.RobolectricTestRunner;

/**
 * Categories of a service, the user's selected categories per language and their order.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryRepositoryTest extends ContentServerTest {

    /**
     * Collects the category ids in list order, so results can be compared with plain lists of
     * integers.
     */
    private static List<Integer> ids(List<Category> categories) {
        List<Integer> ids = new ArrayList<>();
        for (Category category : categories) {
            ids.add(category.getId());
        }
        return ids;
    }

    @Test
    public void theCategoriesOfAServiceAreItsArticleZones() {
        Service service = AppConfig.getCurrentService();
        assertEquals(List.of(11, 12, 13, 30), ids(CategoryRepository.getCategoriesForService(service).blockingFirst().getItem()));
    }

    @Test
    public void selectedCategoriesFollowTheSelectedLanguagesInTheSavedOrder() {
        Service service = AppConfig.getCurrentService();
        Category world = new Category(11, "World", service);
        Category china = new Category(12, "China", service);

        LanguageModel.addSelectedLanguage(service.asLanguage()).blockingFirst();
        CategoryRepository.saveSelectedCategory(world).blockingFirst();
        CategoryRepository.saveSelectedCategory(china).blockingFirst();
        // The wrappers put China at position 0 and World at 1, the reverse of the order they were
        // saved in, so getting 12 before 11 below shows that the saved order decides.
        CategoryRepository.saveCategoryOrder(new ArrayList<>(List.of(new CategoryOrder.CategoryOrderWrapper(china, 0),
                new CategoryOrder.CategoryOrderWrapper(world, 1)))).blockingFirst();

        assertEquals(List.of(12, 11), ids(CategoryRepository.getOrderedCategories().blockingFirst()));

        // Without the language its selected categories are gone.
        LanguageModel.removeLanguage(service.asLanguage()).blockingFirst();
        assertTrue(CategoryRepository.getCategoriesForLanguages().blockingFirst().isEmpty());
    }
}
