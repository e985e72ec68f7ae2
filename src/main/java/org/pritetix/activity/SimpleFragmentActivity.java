/*
 * Builder packs every display option into the launching intent's extras, and onCreate reads them
 * back. The theme is applied before super.onCreate, followed by the window flags, layout, toolbar,
 * logo and mini player. The named fragment is then instantiated through the FragmentFactory with
 * the passed arguments. Subclasses such as AboutShowPageActivity reuse Builder through its
 * protected constructor, so the extras and onCreate handling stay the same. Back is passed first
 * to a screen that implements FragmentListener.
 */
package org.pritetix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import app.fragment.BaseFragment;
import app.screen.ArticleDetailFragment;
import app.screen.NativeArticleFragment;

import com.google.android.material.appbar.AppBarLayout;
import com.voanews.voazh.R;

import contracts.AppBarToggle;

import org.pritetix.base.BaseActivity;
import org.pritetix.model.entity.Article;

/**
 * Shows one screen (fragment) with the toolbar and the mini player; how is set with its builder:
 * <pre>
 * startActivity(SimpleFragmentActivity.builder(context, SomeFragment.class)
 *         .setArguments(SomeFragment.createArguments(...))
 *         .homeAsUp(true)
 *         .theme(R.style.AppTheme_DarkTheme)
 *         .build());
 * </pre>
 */
public class SimpleFragmentActivity extends BaseActivity implements AppBarToggle {

    /**
     * The extra keys are private, so the intents are made through Builder and read only by
     * onCreate here.
     */
    private static final String EXTRA_FRAGMENT = "extra_fragment";
    private static final String EXTRA_ARGUMENTS = "extra_arguments";
    private static final String EXTRA_THEME = "extra_theme";
    private static final String EXTRA_LAYOUT = "extra_layout";
    private static final String EXTRA_HOME_AS_UP = "extra_home_as_up";
    private static final String EXTRA_FULL_SCREEN = "extra_full_screen";
    private static final String EXTRA_TRANSLUCENT = "extra_translucent";
    private static final String EXTRA_TRANSPARENT_TOOLBAR = "extra_transparent_toolbar";
    private static final String EXTRA_SHOW_TITLE = "extra_show_title";
    private static final String EXTRA_LOGO_VISIBLE = "extra_logo_visible";
    private static final String EXTRA_TOOLBAR = "extra_toolbar";
    private static final String EXTRA_PLAYER = "extra_player";

    /**
     * A screen that wants to hear of Back before the activity closes.
     */
    public interface FragmentListener {
        /**
         * Called before the activity's own Back handling, which still runs afterwards.
         */
        void onNavigateBack();
    }

    /**
     * Only the class name is stored, since the fragment is created by name in onCreate.
     */
    public static Builder builder(Context context, Class<? extends Fragment> fragmentClass) {
        return new Builder(context, fragmentClass.getName());
    }

    /**
     * The same for a screen named by its class name.
     */
    public static Builder builder(Context context, String fragmentClassName) {
        return new Builder(context, fragmentClassName);
    }

    /**
     * The article screen for the article: from its native detail where the API offers one,
     * otherwise its web page.
     */
    public static Intent createArticleIntent(Context context, Article article) {
        // Both kinds of article screen receive ArticleDetailFragment's arguments.
        return builder(context, article.isNativeArticle() ? NativeArticleFragment.class : ArticleDetailFragment.class)
                .setArguments(ArticleDetailFragment.createArguments(article))
                .homeAsUp(true)
                .build();
    }

    public static class Builder {
        private final Intent intent;

        /**
         * Private: other callers go through builder(), and subclasses use the protected
         * constructor.
         */
        private Builder(Context context, String fragmentClassName) {
            this(context, SimpleFragmentActivity.class, fragmentClassName);
        }

        /**
         * For a host that extends this activity.
         */
        protected Builder(Context context, Class<? extends SimpleFragmentActivity> activityClass, String fragmentClassName) {
            // Each setter adds one extra and returns this. Options never set fall back to
            // onCreate's defaults: no theme, activity_simple_fragment, no Up arrow, and toolbar,
            // title, logo and mini player all shown.
            intent = new Intent(context, activityClass).putExtra(EXTRA_FRAGMENT, fragmentClassName);
        }

        public Builder setArguments(Bundle arguments) {
            intent.putExtra(EXTRA_ARGUMENTS, arguments);
            return this;
        }

        public Builder theme(int themeId) {
            intent.putExtra(EXTRA_THEME, themeId);
            return this;
        }

        /**
         * A layout with the ids of activity_simple_fragment (toolbar, fragment_container, ...).
         */
        public Builder layout(int layoutId) {
            intent.putExtra(EXTRA_LAYOUT, layoutId);
            return this;
        }

        public Builder homeAsUp(boolean homeAsUp) {
            intent.putExtra(EXTRA_HOME_AS_UP, homeAsUp);
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            intent.putExtra(EXTRA_FULL_SCREEN, fullScreen);
            return this;
        }

        public Builder setTranslucent(boolean translucent) {
            intent.putExtra(EXTRA_TRANSLUCENT, translucent);
            return this;
        }

        public Builder setTransparentToolbar(boolean transparent) {
            intent.putExtra(EXTRA_TRANSPARENT_TOOLBAR, transparent);
            return this;
        }

        public Builder setShowTitle(boolean showTitle) {
            intent.putExtra(EXTRA_SHOW_TITLE, showTitle);
            return this;
        }

        public Builder setLogoVisible(boolean logoVisible) {
            intent.putExtra(EXTRA_LOGO_VISIBLE, logoVisible);
            return this;
        }

        public Builder withToolbar(boolean toolbar) {
            intent.putExtra(EXTRA_TOOLBAR, toolbar);
            return this;
        }

        public Builder withPlayer(boolean player) {
            intent.putExtra(EXTRA_PLAYER, player);
            return this;
        }

        public Intent build() {
            // Returns the same Intent on each call, so a setter called after build still changes
            // it.
            return intent;
        }
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A theme id of 0 means none was given; setTheme must run before super.onCreate and
        // setContentView for the views to take it.
        if (intent.getIntExtra(EXTRA_THEME, 0) != 0) {
            setTheme(intent.getIntExtra(EXTRA_THEME, 0));
        }
        super.onCreate(savedInstanceState);
        // Window flags are added before setContentView, so the first layout pass already sees
        // them.
        if (intent.getBooleanExtra(EXTRA_FULL_SCREEN, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (intent.getBooleanExtra(EXTRA_TRANSLUCENT, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // A custom layout must hold the ids used below (toolbar, app_bar_layout, toolbar_reveal,
        // img_toolbar_logo, mini_player, fragment_container), because each is looked up without a
        // null check.
        setContentView(intent.getIntExtra(EXTRA_LAYOUT, R.layout.activity_simple_fragment));

        toolbar = findViewById(R.id.toolbar);
        // With withToolbar(false) the toolbar is not made the action bar, and the whole app bar is
        // hidden.
        if (intent.getBooleanExtra(EXTRA_TOOLBAR, true)) {
            setSupportActionBar(toolbar);
            setBackEnabled(intent.getBooleanExtra(EXTRA_HOME_AS_UP, false));
            // The title is shown unless setShowTitle(false) was used.
            getSupportActionBar().setDisplayShowTitleEnabled(intent.getBooleanExtra(EXTRA_SHOW_TITLE, true));
            setupToolbarClickListeners();
        } else {
            findViewById(R.id.app_bar_layout).setVisibility(View.GONE);
        }
        if (intent.getBooleanExtra(EXTRA_TRANSPARENT_TOOLBAR, false)) {
            // Only the reveal view's background is cleared; the toolbar itself is left as it is.
            findViewById(R.id.toolbar_reveal).setBackgroundResource(R.color.transparent);
        }
        if (!intent.getBooleanExtra(EXTRA_LOGO_VISIBLE, true)) {
            findViewById(R.id.img_toolbar_logo).setVisibility(View.GONE);
        }
        // The mini player is removed from its parent rather than hidden, so it takes no space at
        // all.
        if (!intent.getBooleanExtra(EXTRA_PLAYER, true)) {
            View miniPlayer = findViewById(R.id.mini_player);
            ((ViewGroup) miniPlayer.getParent()).removeView(miniPlayer);
        }

        // After a restore the fragment manager brings the screen back, so it is created only on a
        // fresh start.
        if (savedInstanceState == null) {
            // FragmentFactory creates the class by name with its no-argument constructor; if no
            // arguments were given, setArguments receives null.
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), intent.getStringExtra(EXTRA_FRAGMENT));
            fragment.setArguments(intent.getBundleExtra(EXTRA_ARGUMENTS));
            replaceFragmentDefault(fragment, false, false);
            // Created first: a screen's toolbar may depend on its presenter (the article's type).
            getSupportFragmentManager().executePendingTransactions();
            // A screen that is not a BaseFragment leaves toolbarConfig unchanged.
            if (fragment instanceof BaseFragment) {
                toolbarConfig = ((BaseFragment) fragment).getToolbarConfig();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Notifies the screen but does not consume Back: super.onBackPressed still runs.
        if (getCurrentFragment() instanceof FragmentListener) {
            ((FragmentListener) getCurrentFragment()).onNavigateBack();
        }
        super.onBackPressed();
    }

    /**
     * Expands or collapses the app bar with animation, for screens that scroll it.
     */
    @Override
    public void toggleAppBar(boolean show) {
        ((AppBarLayout) findViewById(R.id.app_bar_layout)).setExpanded(show, true);
    }
}
