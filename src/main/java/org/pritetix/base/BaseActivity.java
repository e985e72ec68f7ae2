/*
 * Base activity for the app's screens that ties together shared screen chrome and playback: a mini
 * player fed by player broadcasts, toolbar theming and logo, offline and proxy bars, fragment
 * swaps into the subclass's container, bookmark downloads gated by network type and a stored
 * preference, and the launch of media playback. The lifecycle methods set things up in order:
 * onCreate registers the proxy and connectivity receivers and creates the disposable composite and
 * showcase queue, onPostCreate binds the mini player if the layout has one, onResume registers the
 * player receiver and shows or hides the mini player, onPause unregisters them, and onDestroy
 * disposes subscriptions and unregisters receivers. Locale and layout direction come from the
 * current service in AppConfig.
 */
package org.pritetix.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.voanews.voazh.R;

import core.BaseAppCompatActivity;
import app.data.AppConfig;
import app.data.BookmarkModel;
import app.data.MediaRepository;
import dialog.AppDialogFragment;
import errors.ErrorMapper;
import app.fragment.BaseFragment;
import app.screen.UnavailableEpisodeFragment;
import logging.Logger;
import playback.MediaPlayerBroadcastReceiver;
import playback.MiniPlayerListener;
import player.MediaPlayerController;
import refresh.BookmarkRefresher;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;

import org.pritetix.RfeApplication;
import org.pritetix.activity.HomeActivity;
import org.pritetix.activity.MediaPlayerActivity;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.misc.ConnectivityReceiver;
import org.pritetix.misc.EmptySubscriber;
import org.pritetix.misc.MiniMediaPlayerView;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.MediaShowWrapper;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.NetworkUtils;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.ResourceUtils;
import org.pritetix.utils.SchedulerProvider;
import org.pritetix.utils.proxy.ProxyUtils;
import org.pritetix.utils.ShowcaseQueue;
import org.pritetix.utils.analytics.AnalyticsHelper;

public abstract class BaseActivity extends BaseAppCompatActivity
    implements MiniPlayerListener, ConnectivityReceiver.ConnectivityListener {

  /**
   * Rx subscriptions added through addSubscription; created in onCreate, so addSubscription before
   * onCreate would hit a null field. A back press while the progress overlay is visible disposes
   * it and puts a new one in its place.
   */
  private CompositeDisposable disposables;
  /**
   * Created in onCreate; showShowcase, showToolbarShowcase and shouldShowShowcase all depend on
   * it.
   */
  private ShowcaseQueue showcaseQueue;

  /**
   * Assigned only by setupMiniPlayer, which runs from onPostCreate whenever the layout contains
   * the mini player view.
   */
  private MiniMediaPlayerView miniPlayer;
  /**
   * Rebuilt on every setupMiniPlayer call; the previous instance is unregistered first, so a
   * single receiver feeds the mini player view.
   */
  private MediaPlayerBroadcastReceiver miniPlayerReceiver;
  /**
   * Forwards player broadcasts to this activity's MiniPlayerListener callbacks; registered in
   * onResume and unregistered in onPause, in both cases only when the layout has a mini player.
   */
  private MediaPlayerBroadcastReceiver playerReceiver = new MediaPlayerBroadcastReceiver(this);
  private ConnectivityReceiver networkReceiver;

  protected Toolbar toolbar;
  protected ToolbarConfig.Screens toolbarConfig;
  /**
   * While true, showProxyBarIfNeeded leaves the proxy bar hidden; the proxy-finished local
   * broadcast resets it to false.
   */
  protected boolean proxyConnecting = false;

  /**
   * View id that holds this activity's fragments; getCurrentFragment, replaceFragment and
   * addFragment all target it.
   */
  protected abstract int getContainerId();

  /**
   * Listens for the local "proxy-connecting-finished" broadcast registered in onCreate; clears the
   * connecting flag and hides the proxy bar.
   */
  private BroadcastReceiver proxyReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      proxyConnecting = false;
      hideProxyBar();
    }
  };

  static {
    // Runs once when the class loads; onCreate makes the same call again for each instance.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  private void setRevealBackground(int resId) {
    View revealBackground = findViewById(R.id.toolbar_reveal_background);
    if (revealBackground != null) {
      revealBackground.setBackground(ContextCompat.getDrawable(this, resId));
    }
  }

  /**
   * Toolbar taps end up here. The container's fragment must be a BaseFragment or the cast fails;
   * if it is attached its toolbar is rebuilt, otherwise the home screen reloads its latest list.
   */
  private void refreshCurrentFragment() {
    BaseFragment currentFragment = (BaseFragment) getCurrentFragment();

    if (currentFragment != null && currentFragment.isAdded()) {
      currentFragment.initToolbar();
    } else {
      // Exact class comparison, so subclasses of HomeActivity never take this branch.
      if (HomeActivity.class == getClass()) {
        ((HomeActivity) this).reloadLatestFragment();
      }
    }
  }

  private void clearRevealBackground() {
    View revealBackground = findViewById(R.id.toolbar_reveal_background);
    if (revealBackground != null) {
      revealBackground.setBackground(null);
    }
  }

  /**
   * Callers check isMiniPlayerVisible first, because this dereferences the mini player view
   * without a null check.
   */
  private void setupMiniPlayer() {
    miniPlayer = findViewById(R.id.mini_player);
    miniPlayer.setVisibility(View.VISIBLE);

    miniPlayer.setOnOpenListener(this::openMediaPlayer);

    // detach receiver from previous mini player
    if (miniPlayerReceiver != null) {
      RfeApplication.getInstance().getPlayerBroadcastManager().unregister(miniPlayerReceiver);
    }

    // attach receiver to current mini player
    miniPlayerReceiver = new MediaPlayerBroadcastReceiver(miniPlayer.getMediaPlayerBroadcastListener());
    RfeApplication.getInstance().getPlayerBroadcastManager().register(miniPlayerReceiver);
  }

  /**
   * Success callback for article downloads: bookmarks are refreshed, and if the saved bookmark is
   * not marked as saved offline the offline dialog is shown.
   */
  private void onBookmarkSaved(Bookmark bookmark) throws Throwable {
    BookmarkRefresher.refresh(this);
    if (!bookmark.isSavedToOffline()) {
      showOfflineDialog();
    }
  }

  /**
   * Maps the throwable through ErrorMapper before logging; the other log helpers below do the same
   * for their own call sites.
   */
  private static void logArticleError(Throwable throwable) throws Throwable {
    Logger.error(ErrorMapper.map(throwable));
  }

  private static void logDownloadError(Throwable throwable) throws Throwable {
    Logger.error(ErrorMapper.map(throwable));
  }

  /**
   * Fallback for a failed show lookup: the media becomes a one-item show, the throwable is
   * ignored, and the list is copied into an ArrayList so it is mutable, unlike the singleton list.
   */
  private static MediaShowWrapper wrapMediaInShow(Media media, Throwable throwable) throws Throwable {
    return new MediaShowWrapper(media, null, new ArrayList<>(Collections.singletonList(media)));
  }

  /**
   * If the media is already the player's current item it is not restarted, only the full player
   * opens; otherwise playback starts at 0 or at the stored progress. hideProgress clears the
   * overlay that playMedia showed.
   */
  private void startPlayback(Media media, boolean fromBeginning, MediaShowWrapper show) throws Throwable {
    if (!RfeApplication.getInstance().getPlayer().isCurrentMedia(media)) {
      RfeApplication.getInstance().getPlayer().play(show, fromBeginning ?
          0 : media.getProgressInMillis());
    }
    openMediaPlayer();
    hideProgress();
  }

  private static void logPlaybackError(Throwable throwable) throws Throwable {
    Logger.error(ErrorMapper.map(throwable));
  }

  /**
   * The logo, homepage title and toolbar click handlers all do the same thing: refresh the current
   * fragment.
   */
  private void onToolbarClicked(View v) {
    refreshCurrentFragment();
  }

  private void onLogoClicked(View v) {
    refreshCurrentFragment();
  }

  private void onHomepageTitleClicked(View v) {
    refreshCurrentFragment();
  }

  /**
   * Records that the user was asked and enables auto-download, so later media bookmarks download
   * without the prompt, then downloads this one.
   */
  private void onOfflineDownloadConfirmed(Bookmark bookmark, DialogInterface dialog, int which) {
    PreferenceUtils.setAutoDownloadAsked();
    PreferenceUtils.setAutoDownloadEnabled(true);
    downloadBookmark(bookmark);
  }

  /**
   * Records the answer as disabled, so downloadBookmarkIfAllowed later skips media bookmarks
   * silently instead of asking again.
   */
  private static void onOfflineDownloadDeclined(DialogInterface dialog, int which) {
    PreferenceUtils.setAutoDownloadAsked();
    PreferenceUtils.setAutoDownloadEnabled(false);
  }

  private static void logOfflineError(Throwable throwable) throws Throwable {
    Logger.error(ErrorMapper.map(throwable));
  }

  /**
   * The offline dialog's OK button only dismisses it.
   */
  private static void onNoopConfirmed(DialogInterface dialog, int which) {
  }

  /**
   * Runs after the user accepts using mobile data; same chain as the Wi-Fi branch of
   * downloadBookmark, with errors logged and the result dropped into an EmptySubscriber.
   */
  private void downloadOverMobile(Bookmark bookmark, DialogInterface dialog, int which) {
    SchedulerProvider.track(BookmarkModel.downloadBookmark(this, bookmark)
        .compose(SchedulerProvider.applySchedulers())
        .doOnError(throwable -> logOfflineError(throwable))
        .subscribeWith(new EmptySubscriber<>()));
  }

  private static void onNoWifiDeclined(DialogInterface dialog, int which) {
  }

  /**
   * Click listener for the close button; the clicked view is ignored and the bar passed in is
   * hidden.
   */
  private static void hideView(View bar, View v) {
    bar.setVisibility(View.GONE);
  }

  /**
   * Status bar colour can only be set from API 21; on older devices this does nothing.
   */
  private void setStatusBarColor(int statusBarColorRes) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setStatusBarColor(ResourceUtils.getColor(statusBarColorRes));
    }
  }

  /**
   * Articles download whatever the network and go through onBookmarkSaved; audio and video need a
   * connection, download directly on Wi-Fi, and otherwise ask before using mobile data. These
   * streams go to SchedulerProvider.track, not to this activity's disposables, so the back key and
   * onDestroy do not dispose them.
   */
  public void downloadBookmark(final Bookmark bookmark) {
    if (bookmark.isArticle()) {
      SchedulerProvider.track(BookmarkModel.downloadBookmark(this, bookmark)
          .compose(SchedulerProvider.applySchedulers())
          .subscribe(this::onBookmarkSaved, throwable -> logArticleError(throwable)));
    } else {
      // No connection at all skips the download and shows the offline dialog.
      if (NetworkUtils.isConnected(this)) {
        if (AppUtils.isOnWifi(this)) {
          // wifi connection is available, download bookmark
          SchedulerProvider.track(BookmarkModel.downloadBookmark(this, bookmark)
              .compose(SchedulerProvider.applySchedulers())
              .doOnError(throwable -> logDownloadError(throwable))
              .subscribeWith(new EmptySubscriber<>()));
        } else {
          // no wifi internet connection is available, warn user that he will use mobile traffic
          showNoWifiDownloadDialog(bookmark);
        }
      } else {
        showOfflineDialog();
      }
    }
  }

  /**
   * Does nothing on layouts without the progress overlay.
   */
  public void showProgress() {
    if (findViewById(R.id.activity_main_progress_layout) != null) {
      findViewById(R.id.activity_main_progress_layout).setVisibility(View.VISIBLE);
    }
  }

  /**
   * Shown only while the auto-download question has not been answered yet; either button stores
   * the answer.
   */
  private void showOfflineDownloadDialog(Bookmark bookmark) {
    new AlertDialog.Builder(this)
        .setTitle(R.string.offline_auto_download_title)
        .setMessage(R.string.offline_auto_download_description)
        .setPositiveButton(R.string.yes, (dialog, which) -> onOfflineDownloadConfirmed(bookmark, dialog, which))
        .setNegativeButton(R.string.no, (dialog, which) -> onOfflineDownloadDeclined(dialog, which))
        .create()
        .show();
  }

  /**
   * Yes downloads over mobile data; No does nothing.
   */
  private void showNoWifiDownloadDialog(Bookmark bookmark) {
    new AlertDialog.Builder(this)
        .setTitle(R.string.offline_no_wifi_download_title)
        .setMessage(R.string.offline_no_wifi_download_description)
        .setPositiveButton(R.string.yes, (dialog, which) -> downloadOverMobile(bookmark, dialog, which))
        .setNegativeButton(R.string.no, (dialog, which) -> onNoWifiDeclined(dialog, which))
        .create()
        .show();
  }

  /**
   * Colours the toolbar_reveal view, which is different from toolbar_reveal_background, the view
   * that setRevealBackground draws into.
   */
  private void setToolbarBackgroundColor(int colorId) {
    View toolbarBackground = findViewById(R.id.toolbar_reveal);
    if (toolbarBackground != null) {
      toolbarBackground.setBackgroundColor(ContextCompat.getColor(this, colorId));
    }
  }

  /**
   * The mini player is hidden first, which also unregisters its receiver, before the full player
   * activity opens.
   */
  public void openMediaPlayer() {
    hideMiniPlayer();
    startActivity(MediaPlayerActivity.createIntent(this));
    overridePendingTransition(R.anim.af_slide_fade_in_top, R.anim.af_slide_fade_out_bottom);
  }

  /**
   * The bar appears only when the proxy is on, the notice preference is on and no connection
   * attempt is in progress.
   */
  public void showProxyBarIfNeeded() {
    if (ProxyUtils.isProxyEnabled() && PreferenceUtils.isProxyNoticeEnabled() && !proxyConnecting) {
      View proxyConnectionBar = findViewById(R.id.proxy_connection_bar);
      if (proxyConnectionBar != null) {
        proxyConnectionBar.setVisibility(View.VISIBLE);
      }
    }
  }

  protected Fragment getCurrentFragment() {
    return getSupportFragmentManager().findFragmentById(getContainerId());
  }

  protected void stopPlayer() {
    if (RfeApplication.getInstance().getPlayer() != null) {
      RfeApplication.getInstance().getPlayer().stop();
    }
  }

  /**
   * Despite the name, this checks whether the layout contains the mini player view, so it returns
   * true even while that view is GONE.
   */
  public boolean isMiniPlayerVisible() {
    return findViewById(R.id.mini_player) != null;
  }

  /**
   * Unregisters the mini player's receiver before hiding it so it stops getting player updates.
   */
  public void hideMiniPlayer() {
    if (miniPlayerReceiver != null) {
      RfeApplication.getInstance().getPlayerBroadcastManager().unregister(miniPlayerReceiver);
    }

    if (isMiniPlayerVisible()) {
      findViewById(R.id.mini_player).setVisibility(View.GONE);
    }
  }

  public void hideOfflineBar() {
    final View offlineBar = findViewById(R.id.offline_bar);
    if (offlineBar != null) {
      offlineBar.setVisibility(View.GONE);
    }
  }

  public void hideProgress() {
    if (findViewById(R.id.activity_main_progress_layout) != null) {
      findViewById(R.id.activity_main_progress_layout).setVisibility(View.GONE);
    }
  }

  public void hideProxyBar() {
    View proxyBar = findViewById(R.id.proxy_connection_bar);
    if (proxyBar != null) {
      proxyBar.setVisibility(View.GONE);
    }
  }

  @Override
  public void onMiniPlayerHidden() {
    hideMiniPlayer();
  }

  /**
   * Forces the app's chosen locale onto every override configuration before handing it on.
   */
  @Override
  public void applyOverrideConfiguration(Configuration configuration) {
    configuration.setLocale(AppUtils.getLocale(getBaseContext()));
    super.applyOverrideConfiguration(configuration);
  }

  /**
   * The base context is localized, then wrapped by ViewPump for view inflation, and the localized
   * configuration is applied on top.
   */
  @Override
  protected void attachBaseContext(Context base) {
    Context context = AppUtils.applyLocale(base);
    super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
    applyOverrideConfiguration(context.getResources().getConfiguration());
  }

  /**
   * App dialogs share the "DIALOG" tag, so removing it here keeps only one on screen;
   * showAppDialog calls this first.
   */
  protected void dismissAppDialog() {
    Fragment fragment = getSupportFragmentManager().findFragmentByTag("DIALOG");
    if (fragment != null) {
      getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }
  }

  /**
   * A video article opens the player only when it has a video object; a video article without one
   * falls back to the article screen.
   */
  public void openArticle(Article article) {
    if (article.isVideo() && article.getArticleVideo() != null) {
      openMedia(article.getArticleVideo());
    } else {
      startActivity(SimpleFragmentActivity.createArticleIntent(this, article));
    }
  }

  public void openMedia(Media media) {
    playMedia(media, false);
  }

  /**
   * On reconnect the offline bar goes away, proxy auto-connection resets, and the proxy bar may
   * show again.
   */
  @Override
  public void onNetworkConnected() {
    hideOfflineBar();

    RfeApplication.getInstance().getProxyManager().resetAutoConnection();

    showProxyBarIfNeeded();
  }

  /**
   * A missing or empty playback URL opens the unavailable-episode screen and returns before the progress
   * overlay is shown. A showId of -1 plays the media on its own. Any other showId loads its show
   * first.
   */
  public void playMedia(final Media media, final boolean startFromBeginning) {
    if (media.getPlaybackUrl() == null || media.getPlaybackUrl().isEmpty()) {
      startActivity(SimpleFragmentActivity.builder(this, UnavailableEpisodeFragment.class)
          .setArguments(UnavailableEpisodeFragment.createArguments(media))
          .homeAsUp(true)
          .setTransparentToolbar(true)
          .theme(R.style.AppTheme_DarkTheme)
          .build());
      return;
    }

    showProgress();
    // A showId of -1 runs synchronously, so the overlay is shown and hidden within this one call.
    if (media.getShowId() == -1) {
      final MediaPlayerController playerController = RfeApplication.getInstance().getPlayer();
      // Already playing this media means no restart; the full player still opens.
      if (!playerController.isCurrentMedia(media)) {
        playerController.play(new MediaShowWrapper(media, null, new ArrayList<>(Collections.singletonList(media))), startFromBeginning ?
            0 : media.getProgressInMillis());
      }
      AnalyticsHelper.trackMediaPlayback(media, media.getShowTitle());
      openMediaPlayer();
      hideProgress();
    } else {
      // Asynchronous path: a failed show lookup becomes a one-item show, so playback still starts.
      // The subscription goes into disposables, so a back press while the overlay is up cancels
      // it.
      addSubscription(MediaRepository.getRelatedShowWrapper(media)
          .onErrorReturn(throwable -> wrapMediaInShow(media, throwable))
          .compose(SchedulerProvider.applySchedulers())
          .subscribe(show -> startPlayback(media, startFromBeginning, show), throwable -> logPlaybackError(throwable)));
      // Analytics are recorded at once, before the show lookup finishes or even if it is
      // cancelled.
      AnalyticsHelper.trackMediaPlayback(media, media.getShowTitle());
    }
  }

  /**
   * Resolves the string ids and hands the view to the showcase queue.
   */
  public void showShowcase(View view, int titleId, int descriptionId, ShowcaseQueue.SHOWCASE_ID showcaseId) {
    showcaseQueue.addView(view, getString(titleId), getString(descriptionId), showcaseId);
  }

  /**
   * These listener callbacks do nothing here; subclasses can override them.
   */
  @Override
  public void onPlayerPrepared() {

  }

  @Override
  public void onProgressUpdated(int duration, int position, int buffered) {

  }

  @Override
  public void onSpeedChanged(float speed) {

  }

  @Override
  public void onDownloadRequested() {
  }

  /**
   * The mini player appears only on layouts that contain one.
   */
  @Override
  public void onPlaybackStarted() {
    showMiniPlayer();
  }

  @Override
  public void onDownloadResumed() {
  }

  @Override
  public void onDownloadPaused() {
  }

  public void showToolbarShowcase(Toolbar toolbar, int position, int titleId, int descriptionId, ShowcaseQueue.SHOWCASE_ID showcaseId) {
    showcaseQueue.addToolbarItem(toolbar, position, getString(titleId), getString(descriptionId), showcaseId);
  }

  @Override
  public void onOfflineShown() {
    showOfflineBar();
  }

  /**
   * onCreate calls AppUtils.setupProxy only while this returns true; subclasses can return false
   * to skip it.
   */
  public boolean shouldSetupProxy() {
    return true;
  }

  /**
   * With animation, the four ids cover enter, exit, pop-enter and pop-exit; without it a fade is
   * used. The fragment's class name is its tag. commitAllowingStateLoss does not throw after state
   * is saved, but the change may then be lost on restore.
   */
  public void replaceFragment(Fragment fragment, String stackName, boolean addToBackstack,
      boolean animate) {
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

    if (animate) {
      ft.setCustomAnimations(
          R.anim.af_slide_in_left,
          R.anim.af_slide_out_right,
          R.anim.af_slide_in_right,
          R.anim.af_slide_out_left
      );
    } else {
      ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    }

    ft.replace(getContainerId(), fragment, fragment.getClass().getName());

    if (addToBackstack) {
      ft.addToBackStack(stackName);
    }

    ft.commitAllowingStateLoss();
  }

  /**
   * Uses the shared "DEFAULT_STACK" back stack name.
   */
  public void replaceFragmentDefault(Fragment fragment, boolean addToBackstack,
      boolean animate) {
    replaceFragment(fragment, "DEFAULT_STACK", addToBackstack, animate);
  }

  public void setBackEnabled(boolean enabled) {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
    }
  }

  public void setHomeEnabled(boolean enabled) {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayShowHomeEnabled(enabled);
    }
  }

  /**
   * toolbarConfig must be non-null; applyToolbarStyle checks this. Example: a dark toolbar with no
   * background resource and no extra colour clears the reveal background, uses
   * toolbarColorInverted, statusbarInverted and inverted icon tint. A background resource instead
   * makes the toolbar transparent so the image shows through.
   */
  public void applyToolbarTheme() {
    if (toolbarConfig.isDarkToolbar()) {
      if (toolbarConfig.hasBackgroundResource()) {
        setRevealBackground(toolbarConfig.getBackgroundResourceId());
        setToolbarBackgroundColor(R.color.transparent);
      } else {
        clearRevealBackground();
        if (toolbarConfig.hasExtraBackgroundColor()) {
          setToolbarBackgroundColor(toolbarConfig.getBackgroundColorId());
        } else {
          setToolbarBackgroundColor(R.color.toolbarColorInverted);
        }
      }
      setStatusBarColor(R.color.statusbarInverted);

      if (toolbar != null) {
        AppUtils.tintToolbarIcons(toolbar, ContextCompat.getColor(this, R.color.toolbarIconsColorInverted), this, false);
      }
    } else {
      if (toolbarConfig.hasBackgroundResource()) {
        setRevealBackground(toolbarConfig.getBackgroundResourceId());
        setToolbarBackgroundColor(R.color.transparent);
      } else {
        clearRevealBackground();
        if (toolbarConfig.hasExtraBackgroundColor()) {
          setToolbarBackgroundColor(toolbarConfig.getBackgroundColorId());
        } else {
          setToolbarBackgroundColor(R.color.toolbarColor);
        }
      }
      setStatusBarColor(R.color.statusbarColor);

      if (toolbar != null) {
        AppUtils.tintToolbarIcons(toolbar, ContextCompat.getColor(this, R.color.toolbarIconsColor), this, false);
      }
    }
  }

  /**
   * The logo variant follows the toolbar theme: the inverted logo on dark toolbars.
   */
  public void applyToolbarLogo() {
    if (toolbarConfig.isDarkToolbar()) {
      setToolbarLogo(AppConfig.getCurrentService().getLogoResInverted());
    } else {
      setToolbarLogo(AppConfig.getCurrentService().getLogoRes());
    }
  }

  /**
   * While the progress overlay is visible, back cancels pending work instead of navigating.
   */
  @Override
  public void onBackPressed() {
    if (findViewById(R.id.activity_main_progress_layout) != null &&
        findViewById(R.id.activity_main_progress_layout).getVisibility() == View.VISIBLE) {
      hideProgress();
      disposables.dispose();
      // a disposed composite drops everything added later, so start a fresh one
      disposables = new CompositeDisposable();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Unregistering first is harmless when the receiver is not registered and keeps the proxy
   * receiver registered just once.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // layout direction
    getWindow().getDecorView().setLayoutDirection(AppConfig.getCurrentService().isRtl() ?
        View.LAYOUT_DIRECTION_RTL :
        View.LAYOUT_DIRECTION_LTR);

    // proxy receiver
    LocalBroadcastManager.getInstance(this).unregisterReceiver(proxyReceiver);
    LocalBroadcastManager.getInstance(this).registerReceiver(proxyReceiver,
        new IntentFilter("proxy-connecting-finished"));

    if (shouldSetupProxy()) {
      AppUtils.setupProxy(this);
    }

    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    disposables = new CompositeDisposable();
    networkReceiver = new ConnectivityReceiver();
    networkReceiver.setListener(this);
    // Dynamic registration for connectivity changes; onDestroy unregisters it.
    registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    showcaseQueue = new ShowcaseQueue(this);
    // Starts hidden; onResume shows it again if its conditions hold.
    hideProxyBar();
  }

  /**
   * The composite may already be disposed, so it is disposed only when it is not.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (!disposables.isDisposed()) {
      disposables.dispose();
    }
    LocalBroadcastManager.getInstance(this).unregisterReceiver(proxyReceiver);
    unregisterReceiver(networkReceiver);
  }

  /**
   * miniPlayer was set up in onPostCreate whenever the view exists, so stopUpdates is reached only
   * with it assigned.
   */
  @Override
  protected void onPause() {
    super.onPause();
    if (isMiniPlayerVisible()) {
      RfeApplication.getInstance().getPlayerBroadcastManager().unregister(playerReceiver);
      RfeApplication.getInstance().getPlayerBroadcastManager().unregister(miniPlayerReceiver);
      miniPlayer.stopUpdates();
    }
  }

  @Override
  public void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);

    if (isMiniPlayerVisible()) {
      setupMiniPlayer();
    }
  }

  /**
   * When there is current media, showMiniPlayer rebuilds the mini player's receiver and then
   * updates start; with no current media the mini player hides. Toolbar styling and hiding the
   * shadow happen on every resume.
   */
  @Override
  protected void onResume() {
    super.onResume();
    showProxyBarIfNeeded();

    if (isMiniPlayerVisible()) {
      RfeApplication.getInstance().getPlayerBroadcastManager().register(playerReceiver);
      if (RfeApplication.getInstance().getPlayer().getCurrentMedia() != null) {
        if (showMiniPlayer()) miniPlayer.startUpdates();
      } else {
        hideMiniPlayer();
      }
    }

    applyToolbarStyle();

    View toolbarShadow = findViewById(R.id.toolbar_shadow);
    if (toolbarShadow != null) {
      toolbarShadow.setVisibility(View.GONE);
    }
  }

  /**
   * Shows the mini player when the layout has one.
   */
  @Override
  public void onProxyConnected() {
    showMiniPlayer();
  }

  /**
   * Clears the title text so only the logo shows.
   */
  public void setToolbarLogo(int logoResId) {
    ImageView logo = findViewById(R.id.img_toolbar_logo);
    if (logo != null) {
      logo.setImageResource(logoResId);
    }
    setTitle("");
  }

  /**
   * The homepage title gets the click listener when present; the whole toolbar gets it only when
   * there is no title view. The local toolbar hides the field.
   */
  protected void setupToolbarClickListeners() {
    ImageView logo = findViewById(R.id.img_toolbar_logo);
    if (logo != null) {
      logo.setOnClickListener(v -> onLogoClicked(v));
    }

    TextView homepageTitle = findViewById(R.id.toolbar_homepage_title);
    View toolbar = findViewById(R.id.toolbar);
    if (homepageTitle != null) {
      homepageTitle.setOnClickListener(v -> onHomepageTitleClicked(v));
    } else if (toolbar != null) {
      toolbar.setOnClickListener(v -> onToolbarClicked(v));
    }
  }

  public void setToolbarTitleRes(int titleRes) {
    setToolbarTitle(getResources().getString(titleRes));
  }

  /**
   * The logo is visible only for an empty title: "" shows the logo, "News" hides it.
   */
  public void setToolbarTitle(String title) {
    setHomeEnabled(true);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(title);

      View toolbarLogo = findViewById(R.id.img_toolbar_logo);
      if (toolbarLogo != null) {
        toolbarLogo.setVisibility(TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
      }
    }
  }

  /**
   * Does nothing until a subclass sets toolbarConfig.
   */
  public void applyToolbarStyle() {
    if (toolbarConfig != null) {
      applyToolbarLogo();
      applyToolbarTheme();
    }
  }

  /**
   * Same as replaceFragment but with add, so earlier fragments stay in the container underneath.
   */
  public void addFragment(Fragment fragment, String stackName, boolean addToBackstack,
      boolean animate) {
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

    if (animate) {
      ft.setCustomAnimations(
          R.anim.af_slide_in_left,
          R.anim.af_slide_out_right,
          R.anim.af_slide_in_right,
          R.anim.af_slide_out_left);
    } else {
      ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    }

    ft.add(getContainerId(), fragment, fragment.getClass().getName());

    if (addToBackstack) {
      ft.addToBackStack(stackName);
    }

    ft.commitAllowingStateLoss();
  }

  public void addFragmentDefault(Fragment fragment, boolean addToBackstack,
      boolean animate) {
    addFragment(fragment, "DEFAULT_STACK", addToBackstack, animate);
  }

  public void showOfflineDialog() {
    new AlertDialog.Builder(this)
        .setTitle(R.string.offline_download_is_offline_title)
        .setMessage(R.string.offline_download_is_offline_description)
        .setPositiveButton(R.string.button_okay, (dialog, which) -> onNoopConfirmed(dialog, which))
        .create()
        .show();
  }

  /**
   * Anything added here is disposed by onDestroy or by the back key while the overlay is visible.
   */
  public void addSubscription(Disposable subscription) {
    disposables.add(subscription);
  }

  public void showAppDialog(AppDialogFragment dialog) {
    dismissAppDialog();
    dialog.show(getSupportFragmentManager(), "DIALOG");
  }

  /**
   * Articles always go to downloadBookmark. Media downloads only if the user already said yes; if
   * the user said no nothing happens; if the user was never asked, the prompt appears.
   */
  public void downloadBookmarkIfAllowed(Bookmark bookmark) {
    if (bookmark.isArticle()) {
      downloadBookmark(bookmark);
    } else { // bookmark is audio or video, download only if allowed

      if (PreferenceUtils.isAutoDownloadAsked()) {
        if (PreferenceUtils.isAutoDownloadEnabled()) {
          downloadBookmark(bookmark);
        }
      } else {
        showOfflineDownloadDialog(bookmark);
      }
    }
  }

  /**
   * Returns whether the layout has a mini player; each call re-runs setupMiniPlayer, replacing its
   * receiver.
   */
  public boolean showMiniPlayer() {
    if (isMiniPlayerVisible()) {
      setupMiniPlayer();
      findViewById(R.id.mini_player).setVisibility(View.VISIBLE);
      return true;
    }

    return false;
  }

  /**
   * True until the queue reports this showcase as shown.
   */
  public boolean shouldShowShowcase(ShowcaseQueue.SHOWCASE_ID showcaseId) {
    return !showcaseQueue.isShown(showcaseId);
  }

  public void showOfflineBar() {
    final View offlineBar = findViewById(R.id.offline_bar);
    if (offlineBar != null) {
      offlineBar.setVisibility(View.VISIBLE);
      // Assumes the close button exists whenever the offline bar does.
      findViewById(R.id.layout_offline_bar_close_button).setOnClickListener(v -> hideView(
          offlineBar, v));
    }
  }
}
