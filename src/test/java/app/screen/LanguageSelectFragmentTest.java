/*
 * A Robolectric test, using the server and await that ContentServerTest provides, that shows
 * choosing a language in LanguageSelectFragment saves that language. After the choice, a category
 * saved earlier for the current service counts among the categories of the chosen languages.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.AppConfig;
import app.data.CategoryRepository;
import app.data.ContentServerTest;
import app.data.LanguageModel;

import com.voanews.voazh.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.RfeApplication;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.Language;
import org.pritetix.model.entity.Service;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Choosing the languages whose news the user follows.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageSelectFragmentTest extends ContentServerTest {

    /**
     * Returns the laid-out row whose localized name matches, or null when no such row is laid out
     * yet. Rows without the name view are skipped.
     */
    private static View languageRow(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView localized = list.getChildAt(i).findViewById(R.id.language_localized_name);
            if (localized != null && localized.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void choosingALanguageSavesItAndItsCategoriesJoinTheList() throws Exception {
        // Proxy off, so requests go directly to the content server.
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        Service service = AppConfig.getCurrentService();
        Language language = service.asLanguage();
        Category world = new Category(11, "World", service);
        // World is saved before any language is selected, so the assert just below shows it is not
        // yet counted.
        CategoryRepository.saveSelectedCategory(world).blockingFirst();
        assertTrue(CategoryRepository.getCategoriesForLanguages().blockingFirst().isEmpty());

        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class,
                SimpleFragmentActivity.builder(RfeApplication.getInstance(), LanguageSelectFragment.class).build()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Polled until the row exists, then looked up again to click it, because the list fills
        // asynchronously.
        await(() -> languageRow(list, language.getLanguageNameLocalized()) != null);
        languageRow(list, language.getLanguageNameLocalized()).performClick();

        await(() -> LanguageModel.getSelectedLanguages().blockingFirst().contains(language));
        List<Category> categories = CategoryRepository.getCategoriesForLanguages().blockingFirst();
        // Exactly one category, the saved one, shows that selecting the language made it count.
        assertEquals(1, categories.size());
        assertEquals(world, categories.get(0));
    }
}
