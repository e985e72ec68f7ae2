/*
 * A Robolectric test that walks the first start of the app on a phone. Home, with onboarding not
 * done, finishes and starts the language screen. Picking a service and continuing there starts
 * Home again, now kept open with onboarding marked done. From Home's China section the category
 * screen opens, and its menu adds China to My News. My News then lists that category's articles.
 * Each screen is built from the intent the screen before it recorded, and CategoryScreens.await
 * polls for each asynchronous step.
 */
package app.screen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.data.ContentServerTest;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.voanews.voazh.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.activity.HomeActivity;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The phone's first start: the launcher runs the onboarding, which ends on Home, and a category
 * added to My News then shows there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h5000dp")
public class OnboardingTest extends ContentServerTest {

    @Test
    public void theOnboardingEndsOnHomeAndMyNewsListsAnAddedCategory() throws Exception {
        // Cleared explicitly, so the launcher takes the first-start path even if an earlier test
        // set it.
        PreferenceUtils.setOnboardingCompleted(false);
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        HomeActivity launcher = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        SimpleFragmentActivity language = Robolectric.buildActivity(SimpleFragmentActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        RecyclerView languages = language.findViewById(R.id.list_view);
        // More than one row is awaited, because the click below uses the second row.
        CategoryScreens.await(() -> languages.getChildCount() > 1);
        languages.getChildAt(1).findViewById(R.id.service_item_name).performClick();
        language.findViewById(R.id.continue_button).performClick();
        // peek leaves the intent in place, so getNextStartedActivity can still take it below.
        CategoryScreens.await(() -> shadowOf(language).peekNextStartedActivity() != null);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(language).getNextStartedActivity()).setup().get();
        assertFalse(home.isFinishing());
        assertTrue(PreferenceUtils.isOnboardingCompleted());
        // Home's China section opens the category, whose menu adds it to My News
        RecyclerView list = home.findViewById(R.id.home_list);
        CategoryScreens.await(() -> CategoryScreens.texts(list).contains("China"));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matches only the row whose sole text is "China", the section header, not the article
            // rows under it.
            if (CategoryScreens.texts(row).equals(List.of("China"))) {
                row.performClick();
            }
        }
        SimpleFragmentActivity category = Robolectric.buildActivity(SimpleFragmentActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The add item's effect shows when the menu swaps it for the remove item, which happens
        // after the save.
        shadowOf(category).clickMenuItem(R.id.menu_category_feed_add_to_categories);
        CategoryScreens.await(() -> shadowOf(category).getOptionsMenu().findItem(R.id.menu_category_feed_remove_from_categories).isVisible());

        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_my_news);
        // The list is checked for null first, because the tab's view appears asynchronously.
        CategoryScreens.await(() -> home.findViewById(R.id.my_news_list) != null
                && CategoryScreens.texts(home.findViewById(R.id.my_news_list)).contains("High-speed line opens"));
    }
}
