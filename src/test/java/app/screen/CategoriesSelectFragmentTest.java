/*
 * Opens CategoriesSelectFragment in a SimpleFragmentActivity with the settings layout and waits
 * for its checkbox list to load from the content server. It then unchecks one category, checks
 * another and presses done. Two pieces of state decide what the list shows checked: the language
 * selected in setUp and the category saved before opening. After done, the test reads the saved
 * selection back from CategoryRepository and checks that the activity finished with RESULT_OK.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * Choosing the categories of My News by region, against the content server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h5000dp")
public class CategoriesSelectFragmentTest extends ContentServerTest {

    @Before
    public void setUp() {
        // The current service's language must be selected before the screen opens, because the
        // list is built from the selected languages and their regions. blockingFirst waits until
        // the selection is stored.
        LanguageModel.addSelectedLanguage(AppConfig.getCurrentService().asLanguage()).blockingFirst();
    }

    /**
     * Searches depth-first for a CheckBox whose text equals text exactly, testing the view itself
     * before its children. It returns null when nothing matches, which the await below reads as
     * "not loaded yet".
     */
    private static CheckBox checkBox(View view, String text) {
        if (view instanceof CheckBox && ((CheckBox) view).getText().toString().equals(text)) {
            return (CheckBox) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                CheckBox found = checkBox(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theChosenCategoriesAreSavedOnDone() throws Exception {
        // Category 11 is saved before opening, so World must already be checked when the list
        // appears.
        CategoryRepository.saveSelectedCategory(new Category(11, "World", AppConfig.getCurrentService())).blockingFirst();
        SimpleFragmentActivity activity = CategoryScreens.open(CategoriesSelectFragment.class, null, R.layout.activity_simple_fragment_settings);
        View list = activity.findViewById(R.id.categories_select_list);

        // The China box only exists once the service's categories have arrived, so its presence
        // marks the list as loaded.
        CategoryScreens.await(() -> checkBox(list, "China") != null);
        // The language, the region of its service, its categories with the selected one checked.
        assertTrue(CategoryScreens.texts(list).containsAll(List.of("官話", "环球新闻")));
        assertTrue(checkBox(list, "World").isChecked());

        // World starts checked and China unchecked, so these two clicks should leave only China
        // chosen.
        checkBox(list, "World").performClick();
        checkBox(list, "China").performClick();
        activity.findViewById(R.id.categories_select_done).performClick();

        List<Integer> selected = new ArrayList<>();
        for (Category category : CategoryRepository.getCategoriesSync()) {
            selected.add(category.getId());
        }
        // The selection is read synchronously right after the click, so done must have saved it by
        // then. The expected result is [12], China alone.
        assertEquals(List.of(12), selected);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
