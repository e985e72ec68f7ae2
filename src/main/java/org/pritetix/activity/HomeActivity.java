/*
 * Sets up the main screen in onCreate. It wires the toolbar and routes bottom navigation
 * selections through showTab. If the onboarding is not completed, it hands off and finishes;
 * otherwise, on a fresh start, it shows Home and opens any article passed under EXTRA_ARTICLE, and
 * onNewIntent treats later intents the same way. showTab maps a menu id to a screen through
 * createTabFragment and swaps it into the container, except Live, which opens an activity of its
 * own. The IHomeActivity and AppBarToggle methods let hosted screens change the toolbar, pager
 * tabs, title, selected tab and app bar.
 */
package org.pritetix.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.listeners.MediaActionListener;
import app.onboarding.PrimaryLanguageFragment;
import app.screen.BookmarkListFragment;
import app.screen.HomeFragment;
import app.screen.LiveFeedFragment;
import app.screen.SearchFragment;
import app.screen.SettingsFragment;
import app.screen.MyNewsFragment;
import app.screen.CategoryArticlesFragment;
import app.viewmodel.BookmarkListViewModel;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.voanews.voazh.R;

import contracts.AppBarToggle;
import contracts.IHomeActivity;

import org.pritetix.base.BaseActivity;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Config;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.PreferenceUtils;

/**
 * The phone app's main screen: the toolbar, the tabs of the bottom navigation (Home first) and the
 * screen of the selected tab. Started with an article, it opens that article. Until the onboarding
 * is completed it runs the onboarding instead.
 */
public class HomeActivity extends BaseActivity implements IHomeActivity, AppBarToggle {

    // The key the widget's rows fill in.
    public static final String EXTRA_ARTICLE = "arg_article";

    /**
     * Its selected item id is what reloadLatestFragment opens again.
     */
    private BottomNavigationView bottomNavigation;

    /**
     * A bare intent; callers add extras or flags as they need.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, HomeActivity.class);
    }

    /**
     * The cast selects the Parcelable overload of putExtra, so openArticleExtra can read the
     * article back with getParcelableExtra under the same key.
     */
    public static Intent getArticleIntent(Context context, Article article) {
        return createIntent(context).putExtra(EXTRA_ARTICLE, (Parcelable) article);
    }

    /**
     * The container that replaceFragmentDefault fills with each tab's screen.
     */
    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The toolbar becomes the action bar, so the items of menu_home inflated in
        // onCreateOptionsMenu appear on it.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbarConfig = ToolbarConfig.Screens.HOME;
        setupToolbarClickListeners();

        bottomNavigation = findViewById(R.id.bottom_navigation);
        // The listener returns showTab's result, which tells the view whether to mark the item
        // selected; Live and unknown ids return false and stay unchecked.
        bottomNavigation.setOnNavigationItemSelectedListener(item -> showTab(item.getItemId()));
        // Tapping the tab already selected does not rebuild its screen; it only scrolls the screen
        // to the top when the screen is a MediaActionListener.
        bottomNavigation.setOnNavigationItemReselectedListener(item -> {
            if (getCurrentFragment() instanceof MediaActionListener) {
                ((MediaActionListener) getCurrentFragment()).scrollToTop();
            }
        });
        if (!PreferenceUtils.isOnboardingCompleted()) {
            // The first start: the primary language (and region) first, which then open Home.
            startActivity(SimpleFragmentActivity.builder(this, PrimaryLanguageFragment.class)
                    .setArguments(PrimaryLanguageFragment.createArguments(false, false))
                    .layout(R.layout.activity_simple_fragment_onboarding).build());
            // finish and return stop the rest of onCreate, so no tab or article is set up behind
            // the onboarding.
            finish();
            return;
        }
        // After a restore the fragment manager brings back the screen on show, so Home and the
        // article extra are applied only on a fresh start; otherwise a recreated activity would
        // open the article again.
        if (savedInstanceState == null) {
            showTab(R.id.nav_home);
            openArticleExtra(getIntent());
        }
    }

    /**
     * An intent delivered to the running activity is checked for an article in the same way as the
     * starting one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openArticleExtra(intent);
    }

    private void openArticleExtra(Intent intent) {
        // Without the extra this is null and nothing is opened.
        Article article = intent.getParcelableExtra(EXTRA_ARTICLE);
        if (article != null) {
            openArticle(article);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The toolbar's search opens the search screen, its bookmarks all bookmarks, its settings the
     * settings.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A handled item returns true; any other item falls through to super.
        if (item.getItemId() == R.id.action_open_search) {
            startActivity(SimpleFragmentActivity.builder(this, SearchFragment.class).homeAsUp(true).build());
            return true;
        }
        if (item.getItemId() == R.id.action_open_bookmarks) {
            startActivity(SimpleFragmentActivity.builder(this, BookmarkListFragment.class)
                    .setArguments(BookmarkListViewModel.newArguments(null, false)).homeAsUp(true).build());
            return true;
        }
        if (item.getItemId() == R.id.action_open_settings) {
            // Settings gets a layout of its own and no title in the action bar.
            startActivity(SimpleFragmentActivity.builder(this, SettingsFragment.class)
                    .homeAsUp(true).setShowTitle(false).layout(R.layout.activity_simple_fragment_settings).build());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The screen of a bottom navigation tab, or null for a tab that has none.
     */
    private Fragment createTabFragment(int itemId) {
        if (itemId == R.id.nav_home) {
            return new HomeFragment();
        }
        // On tablets My News lists the chosen categories each under its own header.
        if (itemId == R.id.nav_my_news) return AppUtils.isTablet() ? new CategoryArticlesFragment() : new MyNewsFragment();
        if (itemId == R.id.nav_audio) return new app.screen.AudioFragment();
        if (itemId == R.id.nav_video) return new app.screen.VideoFragment();
        // Any other id gives null, including Live, which showTab handles before it gets here.
        return null;
    }

    private boolean showTab(int itemId) {
        // Returning false keeps the previous tab checked, since Live opens a new activity and no
        // screen here changes.
        if (itemId == R.id.nav_live) {
            // The live list is a screen of its own: with a single stream it plays it and closes.
            startActivity(SimpleFragmentActivity.builder(this, LiveFeedFragment.class).homeAsUp(true).build());
            return false;
        }
        Fragment fragment = createTabFragment(itemId);
        if (fragment == null) {
            return false;
        }
        // Hides pager tabs that a previous screen attached through attachViewPager; a new screen
        // with a pager shows them again.
        findViewById(R.id.tabs).setVisibility(View.GONE);
        replaceFragmentDefault(fragment, false, false);
        return true;
    }

    /**
     * Opens the selected tab's screen anew.
     */
    public void reloadLatestFragment() {
        // showTab is called directly rather than through the navigation view, so a new fragment
        // replaces the current one even though the tab is unchanged.
        showTab(bottomNavigation.getSelectedItemId());
    }

    public void setBottomNavigationVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the content takes the freed space.
        bottomNavigation.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void updateProxyStatus() {
        showProxyBarIfNeeded();
    }

    /**
     * Offers the recommended update: "Update" opens the app's store page, "Later" puts the
     * reminder off from now.
     */
    public void showUpdateDialog(Config.CustomJson.RecommendedUpdate.PlatformInfo info) {
        // A null or empty title or message from the config falls back to the app's own strings,
        // because TextUtils.isEmpty treats null as empty; "Later" stores the current time in
        // milliseconds as the reminder time.
        new AlertDialog.Builder(this)
                .setTitle(TextUtils.isEmpty(info.getTitle()) ? getString(R.string.recommended_update_alert_title) : info.getTitle())
                .setMessage(TextUtils.isEmpty(info.getMessage()) ? getString(R.string.recommended_update_alert_desc) : info.getMessage())
                .setPositiveButton(R.string.recommended_update_update, (dialog, which) -> openStore())
                .setNegativeButton(R.string.recommended_update_remind_later,
                        (dialog, which) -> PreferenceUtils.setUpdateRemindTime(System.currentTimeMillis()))
                .show();
    }

    private void openStore() {
        // The market: scheme is handled by an installed store app; when none can take it,
        // ActivityNotFoundException is thrown and the store's web page is opened instead.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    @Override
    public void setupHome() {
        // Puts the toolbar back in its Home state: no Up arrow and an empty title, then the Home
        // style is applied.
        toolbarConfig = ToolbarConfig.Screens.HOME;
        setBackEnabled(false);
        setToolbarTitle("");
        applyToolbarStyle();
    }

    @Override
    public void refreshHome() {
        // Makes the system call onCreateOptionsMenu again, so the menu is rebuilt.
        invalidateOptionsMenu();
    }

    /**
     * Shows the pager's tabs under the toolbar.
     */
    @Override
    public void attachViewPager(ViewPager viewPager) {
        TabLayout tabs = findViewById(R.id.tabs);
        // The tab titles come from the pager's adapter, and tabs and pages stay in step.
        tabs.setupWithViewPager(viewPager);
        tabs.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMessage(String message) {
        // The message is shown as the toolbar title, not as a toast or snackbar.
        setToolbarTitle(message);
    }

    @Override
    public void navigateHome() {
        // Setting the selected id fires the item-selected listener, so Home is shown through
        // showTab just as if it had been tapped.
        bottomNavigation.setSelectedItemId(R.id.nav_home);
    }

    /**
     * Marks the tab of the screen on show as selected.
     */
    @Override
    public void refreshNavigation() {
        // Only Home is handled; for any other screen the checked item is left as it is.
        if (getCurrentFragment() instanceof HomeFragment) {
            bottomNavigation.getMenu().findItem(R.id.nav_home).setChecked(true);
        }
    }

    /**
     * The second argument animates the expand or collapse.
     */
    @Override
    public void toggleAppBar(boolean show) {
        ((AppBarLayout) findViewById(R.id.app_bar_layout)).setExpanded(show, true);
    }
}
