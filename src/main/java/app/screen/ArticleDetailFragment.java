/*
 * Displays one article in a web view inside a swipe-to-refresh layout, with bookmark and share
 * actions in the options menu. The article comes from the view model. onActivityCreated attaches
 * the web view clients, then loads the article URL or restores the saved web state. The view model
 * calls back through the navigator methods to show, reload or close the article. A web view client
 * tracks the first load, redirects and errors, so content is revealed once the main page finishes
 * without an error, and later link taps leave for an external app. A local broadcast receiver,
 * registered in onCreate and removed in onDestroy, reloads the page when a proxy connection
 * finishes.
 */
package app.screen;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.voanews.voazh.R;

import contracts.AppBarToggle;
import org.pritetix.base.BaseActivity;
import app.base.FragmentConfig;
import app.data.BookmarkModel;
import app.databinding.ArticleDetailBinding;
import app.fragment.BaseFragment;
import app.viewmodel.ArticleViewModel;

import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Video;
import org.pritetix.utils.MediaShare;

public class ArticleDetailFragment extends BaseFragment<ArticleDetailBinding, ArticleViewModel, ArticleViewModel.ArticleNavigator> implements ArticleViewModel.ArticleNavigator, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Cached in onViewCreated; initToolbar and onDestroy use it instead of going through the
     * binding.
     */
    private WebView webView;

    /**
     * Needs the binding's root view, so it runs at the end of onActivityCreated, after the layout
     * exists.
     */
    private void setupRetryButton() {
        View retryButton = getBinding().getRoot().findViewById(R.id.offline_layout_retry_button);
        retryButton.setOnClickListener(this::onRetryClicked);
    }

    private static boolean isSoundCloudInstalled(Context context) {
        try {
            // Asks the package manager for the app's package. A missing package throws
            // NameNotFoundException, which falls through to false, and an installed one counts
            // only when its versionCode is at least 22.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.soundcloud.android", PackageManager.GET_META_DATA);
            return packageInfo != null && packageInfo.versionCode >= 22;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return false;
    }

    private static boolean isSoundCloudUrl(String url) {
        // Matches any URL that names the SoundCloud app package anywhere in it, as
        // shouldOverrideUrlLoading receives it.
        return url.contains("com.soundcloud.android");
    }

    /**
     * Shows the progress state and reloads the view model's URL, so the load runs through the same
     * client callbacks as the first one.
     */
    private void onRetryClicked(View v) {
        getViewModel().getArticle();
        getViewModel().getStateView().showProgress();
        getBinding().webView.loadUrl(getViewModel().getUrl());
    }

    /**
     * Stores the article as a Parcelable under the key arg_article, for use as the fragment's
     * arguments.
     */
    public static Bundle createArguments(Article article) {
        Bundle args = new Bundle();
        args.putParcelable("arg_article", article);
        return args;
    }

    public static ArticleDetailFragment newInstance(Article article) {
        Bundle args = createArguments(article);
        ArticleDetailFragment fragment = new ArticleDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tries the store app through a market: link first; if no activity handles it,
     * ActivityNotFoundException falls back to the store's web page.
     */
    private static void openSoundCloudStore(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.soundcloud.android")));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.soundcloud.android")));
        }
    }

    // Cuts the "#Intent;..." tail off an intent link and switches its scheme to soundcloud
    private static String toSoundCloudUrl(String url) {
        int endPos = url.indexOf("#Intent;");

        return url.substring(0, endPos).replace("intent", "soundcloud");
    }

    private void setupWebView() {
        // JavaScript and script-opened windows are allowed for the article page, and cached copies
        // are used before the network whenever they exist.
        WebSettings webSettings = getBinding().webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        getBinding().webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Full progress reports the page as loaded to the view model; the binding check
                // skips the call once the view is gone.
                if (newProgress == 100 && getBinding() != null) {
                    getViewModel().onArticleSaved();
                }
            }
        });
        getBinding().webView.setWebViewClient(new WebViewClient() {
            // Navigation state used to tell the article load apart from redirects and link clicks
            boolean firstPage = true;
            boolean redirected = false;
            boolean pageLoaded = false;
            boolean errorHandled = false;

            // Sets the flag so onPageFinished keeps the content hidden, then asks the view model
            // to load the article again.
            private void handleLoadError() {
                errorHandled = true;
                getViewModel().loadArticle(getViewModel().getArticle());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // With no redirect pending, the finish counts as the main page. A pending redirect
                // is cleared in the else branch instead, so the finish of a redirected-away page
                // is skipped and the next finish reveals the content.
                if (!redirected) {
                    firstPage = true;
                }
                if (firstPage && !redirected) {
                    if (!errorHandled) {
                        // Content is revealed only if no main-URL error occurred since the first
                        // page started; showNotFound then hides the host's progress and shows the
                        // app bar.
                        getViewModel().getStateView().showContent();
                        showNotFound();
                    }
                } else {
                    redirected = false;
                }
                // From here on, shouldOverrideUrlLoading hands navigations to an external app
                // instead of loading them in this web view.
                pageLoaded = true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // errorHandled resets only when a new first-page load starts, so an error on the
                // main URL keeps the content hidden through the redirects that follow it.
                if (firstPage) {
                    errorHandled = false;
                }
                firstPage = false;

                // Runs on every page start, redirects included.
                getViewModel().showBookmarkPrompt();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only a failure of the article URL itself counts; errors from images, scripts or
                // other subresources are ignored.
                if (failingUrl.equals(getViewModel().getUrl())) {
                    handleLoadError();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A navigation after the first page has started counts as a redirect, and
                // firstPage is cleared either way.
                if (!firstPage) {
                    redirected = true;
                }
                firstPage = false;

                // Without the app installed, the store opens and the web view stays where it is;
                // with it, the rewritten soundcloud link carries on below.
                if (isSoundCloudUrl(url)) {
                    String soundCloudUrl = toSoundCloudUrl(url);
                    if (!isSoundCloudInstalled(view.getContext())) {
                        openSoundCloudStore(view.getContext());
                        return true;
                    } else {
                        url = soundCloudUrl;
                    }
                }
                // Before the first page has finished, navigations such as server redirects load
                // inside the web view; after that, they go to whatever app handles ACTION_VIEW.
                // Returning true in both branches means the web view never loads the URL by
                // itself.
                if (pageLoaded) {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    getBinding().webView.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Same main-URL check as the older int-based overload, for the request-based
                // callback.
                if (request.getUrl().toString().equals(getViewModel().getUrl())) {
                    handleLoadError();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Routes the request-based callback into the string overload, so both share the
                // redirect and link handling.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }
        });
    }

    @Override
    public void closeWithError() {
        // Finishes the whole host activity, not just this fragment.
        getParentActivity().finish();
    }

    @Override
    public ToolbarConfig.Screens getToolbarConfig() {
        // Photo galleries get their own toolbar setup, in line with the inverted menu and logo
        // chosen in onCreateOptionsMenu and onResume.
        if (getViewModel().getArticle().isPhotoGallery()) {
            return ToolbarConfig.Screens.ARTICLE_DETAIL_GALLERY;
        } else {
            return ToolbarConfig.Screens.ARTICLE_DETAIL;
        }
    }

    @Override
    public void initToolbar() {
        // Animates the view's scrollY from its current offset back to 0 over 500 ms.
        ObjectAnimator animation = ObjectAnimator.ofInt(webView, "scrollY",  webView.getScrollY(),0);
        animation.setDuration(500);
        animation.start();
    }

    @Override
    public void openVideo(Video video) {
        getHostActivity().playMedia(video, true);
    }

    @Override
    public void showNotFound() {
        // Also called from onPageFinished after a successful load; it hides the host's progress
        // and shows the app bar, and does nothing without a host activity.
        if (getHostActivity() != null) {
            getHostActivity().hideProgress();
            setAppBarVisible(true);
        }
    }

    @Override
    public FragmentConfig createLayoutConfig() {
        return new FragmentConfig(R.layout.fragment_live_blog, getContext());
    }

    @Override
    public void refreshBookmark() {
        // Rebuilds the options menu, so onCreateOptionsMenu picks the add or remove item for the
        // new bookmark state.
        if (getParentActivity() != null) {
            getParentActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void showBookmarkAdded(Bookmark bookmark) {
        // Hands the new bookmark to the host activity's downloadBookmarkIfAllowed; skipped when
        // the fragment is detached.
        if (getHostActivity() != null) {
            getHostActivity().downloadBookmarkIfAllowed(bookmark);
        }
    }

    /**
     * Does nothing when there is no parent activity. A parent that does not implement AppBarToggle
     * throws IllegalStateException, so every activity hosting this fragment must implement it.
     */
    public void setAppBarVisible(boolean visible) {
        if (getParentActivity() != null) {
            if (getParentActivity() instanceof AppBarToggle) {
                AppBarToggle toggle = (AppBarToggle) getParentActivity();
                if (visible) {
                    toggle.toggleAppBar(true);
                } else {
                    toggle.toggleAppBar(false);
                }
            } else {
                throw new IllegalStateException("Activity has to implement IAppBarToggle.");
            }
        }
    }

    @Override
    public void onRefresh() {
        // Raises the view model's loading flag, then reloads the article's own URL; the retry
        // button loads the view model's getUrl instead.
        getViewModel().showLoading.set(true);

        Article article = getViewModel().getArticle();
        getBinding().webView.loadUrl(article.getUrl());
    }

    @Override
    public void setResultOk() {
        getParentActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // hide app bar for webview
        setAppBarVisible(false);
        // The clients must be attached before the first loadUrl, or its start, finish and error
        // callbacks would be missed.
        setupWebView();
        // A fresh start shows progress, turns caching off for live articles and loads the URL.
        // After recreation, restoreState brings back the page and history saved in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            Article article = getViewModel().getArticle();
            getViewModel().getStateView().showProgress();
            getBinding().webView.setDisableCaching(article.isLive());
            getBinding().webView.loadUrl(article.getUrl());
        } else {
            getBinding().webView.restoreState(savedInstanceState);
        }
        setupRetryButton();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Listens for the proxy-connecting-finished local broadcast for the fragment's whole life;
        // onDestroy unregisters the same receiver instance.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(proxyReceiver, new IntentFilter("proxy-connecting-finished"));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Photo galleries use the inverted menu; a null article falls back to the normal one.
        inflater.inflate(getViewModel().getArticle() != null && getViewModel().getArticle().isPhotoGallery() ? R.menu.menu_article_detail_inverted : R.menu.menu_article_detail, menu);
        if (getViewModel().getArticle() != null) {
            // Only one of add and remove stays visible, chosen by the current bookmark state;
            // without an article, both are hidden.
            if (BookmarkModel.isArticleBookmarked(getViewModel().getArticle())) {
                menu.findItem(R.id.menu_article_detail_add_to_bookmarks).setVisible(false);
            } else {
                menu.findItem(R.id.menu_article_detail_remove_from_bookmarks).setVisible(false);
            }
        } else {
            menu.findItem(R.id.menu_article_detail_add_to_bookmarks).setVisible(false);
            menu.findItem(R.id.menu_article_detail_remove_from_bookmarks).setVisible(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Replacing the article with about:blank stops the page content before the fragment is
        // gone.
        webView.loadUrl("about:blank");
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(proxyReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Both bookmark items call the same toggle on the view model, and the menu is then
            // rebuilt so the opposite item appears.
            case R.id.menu_article_detail_add_to_bookmarks:
                getViewModel().onBookmarkClick();
                getParentActivity().invalidateOptionsMenu();
                return true;
            case R.id.menu_article_detail_remove_from_bookmarks:
                getViewModel().onBookmarkClick();
                getParentActivity().invalidateOptionsMenu();
                return true;
            case R.id.menu_article_detail_share:
                MediaShare.share(getParentActivity(), getViewModel().getArticle());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes the parent is a BaseActivity. Galleries get the service's inverted logo and
        // other articles the regular one.
        if(getViewModel().getArticle().isPhotoGallery()) {
            ((BaseActivity)getParentActivity()).setToolbarLogo(getViewModel().getArticle().getService().getLogoResInverted());
        } else {
            ((BaseActivity)getParentActivity()).setToolbarLogo(getViewModel().getArticle().getService().getLogoRes());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the web view's page and back stack so onActivityCreated can restore them instead
        // of reloading.
        getBinding().webView.saveState(outState);
    }

    @Override
    public void showArticle(Article article) {
        // The host's progress and app bar are touched only while attached, but the URL loads in
        // either case.
        if (getHostActivity() != null) {
            getHostActivity().showProgress();
            setAppBarVisible(true);
        }
        getBinding().webView.loadUrl(article.getUrl());
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBinding().swipeRefreshLayout.setOnRefreshListener(this);
        getBinding().swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getParentActivity(), R.color.colorAccent));
        // onViewCreated runs before onActivityCreated, so this field is set by the time the web
        // view is configured and loaded.
        webView = getBinding().webView;
    }

    private BroadcastReceiver proxyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as false, so only an explicit proxy-enabled broadcast reloads
            // the article, and only while its view exists.
            if (intent.getBooleanExtra("proxy-enabled", false) && getBinding() != null) {
                Article article = getViewModel().getArticle();
                getViewModel().getStateView().showProgress();
                getBinding().webView.loadUrl(article.getUrl());
            }
        }
    };
}
