/*
 * Opens FeedSettingsFragment, whose single list of checkboxes chooses the categories of My News,
 * and waits for the list to load from the content server. One test toggles World off and China on,
 * then presses apply. The other checks China only, then presses save. Both tests then read the
 * saved ids synchronously and check the activity result. The apply test also requires the activity
 * to be finishing.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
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
 * The feed settings: checking the categories of My News in one list (CategorySelectionPresenter).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h5000dp")
public class FeedSettingsFragmentTest extends ContentServerTest {

    @Before
    public void setUp() {
        // The current service's language must be selected before the screen opens so that its
        // categories are listed.
        LanguageModel.addSelectedLanguage(AppConfig.getCurrentService().asLanguage()).blockingFirst();
    }

    /**
     * Depth-first search like the one used for the category selection screen. The loop condition
     * stops at once for a view that is not a ViewGroup, and null means no match yet.
     */
    private static CheckBox checkBox(View view, String text) {
        if (view instanceof CheckBox && ((CheckBox) view).getText().toString().equals(text)) {
            return (CheckBox) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CheckBox found = checkBox(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Reads the saved selection synchronously, in stored order, right after a button click.
     */
    private static List<Integer> selectedIds() {
        List<Integer> selected = new ArrayList<>();
        for (Category category : CategoryRepository.getCategoriesSync()) {
            selected.add(category.getId());
        }
        return selected;
    }

    @Test
    public void theCheckedCategoriesAreSavedOnApply() throws Exception {
        // Saving World first makes it start checked, which the assertion after loading relies on.
        CategoryRepository.saveSelectedCategory(new Category(11, "World", AppConfig.getCurrentService())).blockingFirst();
        SimpleFragmentActivity activity = CategoryScreens.open(FeedSettingsFragment.class, null, R.layout.activity_simple_fragment_settings);
        View list = activity.findViewById(R.id.feed_settings_list);

        // The China box appears only once the categories have loaded.
        CategoryScreens.await(() -> checkBox(list, "China") != null);
        assertTrue(checkBox(list, "World").isChecked());

        // Unchecks World and checks China, so apply should leave [12].
        checkBox(list, "World").performClick();
        checkBox(list, "China").performClick();
        activity.findViewById(R.id.feed_settings_apply).performClick();

        assertEquals(List.of(12), selectedIds());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveAlsoReportsTheChange() throws Exception {
        // No category is saved beforehand here, so checking China alone should give [12].
        SimpleFragmentActivity activity = CategoryScreens.open(FeedSettingsFragment.class, null, R.layout.activity_simple_fragment_settings);
        View list = activity.findViewById(R.id.feed_settings_list);
        CategoryScreens.await(() -> checkBox(list, "China") != null);

        checkBox(list, "China").performClick();
        // Save rather than apply. The test requires save to store the selection and set RESULT_OK,
        // but does not check that the activity finishes.
        activity.findViewById(R.id.feed_settings_save).performClick();

        assertEquals(List.of(12), selectedIds());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }
}
