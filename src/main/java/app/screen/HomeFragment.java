/*
 * Shows the home screen: a grid of categories and articles from HomeViewModel, plus banners and a
 * live widget. Each onResume builds a fresh CompositeDisposable and starts several streams. A
 * category-staleness poll flashes the offline banner for five seconds. A new-article poll reveals
 * the live banner. A one-shot recommended-update check can open an update dialog. A randomly
 * delayed live-data refresh pushes data into the adapter. onPause disposes all of them. A local
 * proxy broadcast, registered in onCreate and unregistered in onDestroy, can trigger the same
 * reload as pull-to-refresh. After a load, the list may scroll to the live widget so the host can
 * show its showcase tooltip once scrolling stops.
 */
package app.screen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.CategoryAdapter;
import app.base.FragmentConfig;
import app.data.ArticleRepository;
import app.data.CategoryRepository;
import app.data.ConfigRepository;
import app.data.LiveStreamModel;
import app.databinding.HomeFragmentBinding;
import app.decoration.StickyHeaderSupport;
import app.fragment.BaseHomeFragment;
import app.listeners.MediaActionListener;
import app.viewmodel.HomeViewModel;

import com.voanews.voazh.R;

import contracts.IHomeActivity;

import errors.ErrorMapper;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import logging.Logger;

import org.pritetix.activity.AboutShowPageActivity;
import org.pritetix.activity.HomeActivity;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.activity.UploadContentActivity;
import org.pritetix.misc.GridLayoutManagerWithSmoothScroller;
import org.pritetix.misc.ItemResult;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.Config;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.SchedulerProvider;
import org.pritetix.utils.ShowcaseQueue;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class HomeFragment extends BaseHomeFragment<HomeFragmentBinding, HomeViewModel, HomeViewModel.HomeView>
        implements HomeViewModel.HomeView, SwipeRefreshLayout.OnRefreshListener, MediaActionListener {

    /**
     * Replaced on every onResume and disposed on onPause; a disposed CompositeDisposable disposes
     * anything added to it later, so no stream started while paused keeps running.
     */
    private CompositeDisposable disposables;
    /**
     * The live-data interval currently running, kept so it can be removed before a new one starts
     * or when the user refreshes.
     */
    private Disposable refreshSubscription;
    /**
     * Set by scrollToLiveWidget and cleared by the scroll listener from setupLiveWidget when the
     * list comes to rest.
     */
    private boolean tooltipPending = false;
    /**
     * Last reminder toast, cancelled before the next one so quick taps replace the message instead
     * of queueing it.
     */
    private Toast toast;
    /**
     * Listens for "proxy-connecting-finished" local broadcasts only between onCreate and
     * onDestroy.
     */
    private BroadcastReceiver proxyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as false, so only an explicit true reloads; the proxy status
            // is updated either way.
            if (intent.getBooleanExtra("proxy-enabled", false)) {
                HomeFragment.this.onRefresh();
            }
            // instanceof is also false when the fragment is detached and getActivity() returns
            // null.
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).updateProxyStatus();
            }
        }
    };

    /**
     * Error handler of the new-article poll; once an error reaches subscribe the interval ends
     * until the next onResume starts a new one.
     */
    private static void logError(Throwable throwable) throws Throwable {
        Logger.error(ErrorMapper.map(throwable));
    }

    /**
     * The tick value is ignored; every tick asks the repository afresh whether the cached category
     * list is stale.
     */
    private static ObservableSource<Boolean> checkCategoryStale(Long tick) throws Throwable {
        return CategoryRepository.isCategoryListStale();
    }

    /**
     * A false result leaves the banner as it is; a null binding means the view is gone and the
     * result is dropped.
     */
    private void showLiveBanner(Boolean hasNewArticles) throws Throwable {
        if (hasNewArticles && getBinding() != null) {
            getBinding().liveBanner.view.setVisibility(View.VISIBLE);
        }
    }

    private static void logOfflineError(Throwable throwable) throws Throwable {
        Logger.error(ErrorMapper.map(throwable));
    }

    /**
     * Fades the banner out over 300 ms and sets it GONE only when the animation ends; the binding
     * is checked again there because the view can be destroyed mid-animation.
     */
    private void hideOfflineBanner() {
        if (getBinding() != null) {
            getBinding().offlineBanner.view
                    .animate()
                    .translationY(0.0f)
                    .alpha(0.0f)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            if (getBinding() != null) {
                                getBinding().offlineBanner.view.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    /**
     * Each stale result from the three-minute poll shows the banner again and schedules its own
     * hide five seconds later.
     */
    private void showOfflineBanner(Boolean isStale) throws Throwable {
        if (isStale && getBinding() != null) {
            // hideOfflineBanner faded it out: it comes back opaque.
            getBinding().offlineBanner.view.setAlpha(1.0f);
            getBinding().offlineBanner.view.setVisibility(View.VISIBLE);
            getBinding().offlineBanner.view.postDelayed(
                    this::hideOfflineBanner, 5000
            );
        }
    }

    /**
     * Tapping the live banner runs the same guarded reload as pull-to-refresh.
     */
    private void onBannerClicked(View view) {
        onRefresh();
    }

    /**
     * If the live widget is already the first completely visible item, the showcase is shown at
     * once. Otherwise the list smooth-scrolls to the widget's position, and the listener added in
     * setupLiveWidget shows the showcase when scrolling goes idle. When the widget view is not
     * laid out yet, it always scrolls.
     */
    private void scrollToLiveWidget() {
        if (getBinding() != null && getViewModel().articleAdapter.get() != null) {
            tooltipPending = true;
            View liveWidgetView = getViewModel().articleAdapter.get().findLiveWidgetView(getBinding().homeList);
            // The cast relies on setupGridLayout having installed a
            // GridLayoutManagerWithSmoothScroller.
            LinearLayoutManager layoutManager = (GridLayoutManagerWithSmoothScroller) getBinding().homeList.getLayoutManager();
            if (liveWidgetView != null && layoutManager != null) {
                if (getViewModel().articleAdapter.get().getLiveWidgetPosition() == layoutManager.findFirstCompletelyVisibleItemPosition()) {
                    getHostActivity().showShowcase(liveWidgetView, R.string.tooltips_live_widget_title, R.string.tooltips_live_widget_description, ShowcaseQueue.SHOWCASE_ID.LIVE_WIDGET);
                } else {
                    getBinding().homeList.smoothScrollToPosition(getViewModel().articleAdapter.get().getLiveWidgetPosition());
                }
            } else {
                getBinding().homeList.smoothScrollToPosition(getViewModel().articleAdapter.get().getLiveWidgetPosition());
            }
        }
    }

    /**
     * The argument bundle is empty; nothing in this class reads arguments.
     */
    public static HomeFragment newInstance() {
        Bundle bundle = new Bundle();
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setArguments(bundle);
        return homeFragment;
    }

    /**
     * CompositeDisposable.remove also disposes the subscription, so this stops the live refresh
     * rather than just forgetting it.
     */
    private void cancelAutoRefresh() {
        if (refreshSubscription != null) {
            disposables.remove(refreshSubscription);
        }
    }

    private void setupGridLayout() {
        // Each span-count unit is split into three grid columns so items can take thirds. Example:
        // a span count of 2 gives 6 columns. A regular item takes 3 (two per row), a full-span
        // item 6, and a half-span item on a tablet 2 (three per row).
        int columns = AppUtils.getSpanCount(R.dimen.item_article_min_width) * 3;
        GridLayoutManager manager = new GridLayoutManagerWithSmoothScroller(getContext(), columns);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                CategoryAdapter adapter = getViewModel().articleAdapter.get();
                // Regular items take 3 spans; full-span items the whole row, half-span items a third of it on tablets
                int span = 3;
                if (adapter != null) {
                    if (adapter.isFullSpanItem(pos)) {
                        span = columns;
                    } else if (adapter.isHalfSpanItem(pos) && AppUtils.isTablet()) {
                        span = columns / 3;
                    }
                }
                return span;
            }
        });
        // Without a binding, the layout manager is built but never attached.
        if (getBinding() != null) {
            getBinding().homeList.setLayoutManager(manager);
        }
    }

    private void setupLiveWidget() {
        // Runs only when the adapter has a live widget and the host has not shown the LIVE_WIDGET
        // showcase yet.
        if (getBinding() != null && getViewModel().articleAdapter.get() != null && getHostActivity().shouldShowShowcase(ShowcaseQueue.SHOWCASE_ID.LIVE_WIDGET) && isLiveWidgetAvailable()) {
            // Added each time the conditions above hold; it reacts only to the idle state that
            // follows scrollToLiveWidget.
            getBinding().homeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                    super.onScrollStateChanged(recyclerView, state);
                    // The flag limits this to the scroll started by scrollToLiveWidget.
                    if (state == RecyclerView.SCROLL_STATE_IDLE && tooltipPending) {
                        tooltipPending = false;
                        // The scroll can end after the view is torn down, so the binding and
                        // adapter are checked again.
                        if (getBinding() != null && getViewModel().articleAdapter.get() != null) {
                            View liveWidgetView = getViewModel().articleAdapter.get().findLiveWidgetView(getBinding().homeList);
                            if (liveWidgetView != null) {
                                getHostActivity().showShowcase(liveWidgetView, R.string.tooltips_live_widget_title, R.string.tooltips_live_widget_description, ShowcaseQueue.SHOWCASE_ID.LIVE_WIDGET);
                            }
                        }
                    }
                }
            });
            // The Handler runs scrollToLiveWidget one second later on the looper of the calling
            // lifecycle thread, after the list has had time to lay out.
            new Handler().postDelayed(
                    this::scrollToLiveWidget, 1000
            );
        }
    }

    /**
     * The empty-state retry does not reload the view model; it goes through scrollToTop, which
     * asks the host to refresh its navigation.
     */
    private void setupEmptyRetry() {
        if (getBinding() != null) {
            getBinding().getRoot().findViewById(R.id.empty_layout_retry_button).setOnClickListener(
                    this::onEmptyRetryClicked
            );
        }
    }

    /**
     * The offline-state retry reloads categories through the view model.
     */
    private void setupOfflineRetry() {
        if (getBinding() != null) {
            getBinding().getRoot().findViewById(R.id.offline_layout_retry_button).setOnClickListener(
                    this::onOfflineRetryClicked
            );
        }
    }

    private void startLiveRefresh() {
        // Null until the first onResume; onLoaded can reach here before that.
        if (disposables != null) {
            cancelAutoRefresh();
            // Reload live data every minute, starting after a random delay of 10 to 59 seconds
            refreshSubscription = Observable.interval(new Random().nextInt(50) + 10, 60, TimeUnit.SECONDS)
                    .flatMap(HomeFragment::fetchHomeScreenLiveData)
                    .observeOn(SchedulerProvider.mainThread())
                    .subscribe(this::onLiveDataLoaded, HomeFragment::logLiveError);
            disposables.add(refreshSubscription);
        }
    }

    /**
     * Runs on each onResume, so the recommended-update check repeats every time the screen comes
     * back.
     */
    private void observeConfig() {
        disposables.add(ConfigRepository.getMobileRecommendedUpdate()
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(this::onUpdateResult, HomeFragment::logUpdateError));
    }

    /**
     * The first check is postponed three minutes while a load is in progress; otherwise it runs at
     * once. By Java precedence the condition reads (layout exists and its state is "progress") or
     * isLoading. A loading view model therefore delays the check even without a stateful layout.
     */
    private void startLiveDataPolling() {
        int delay = 0;
        if (getStatefulLayout() != null && getStatefulLayout().getState().equals("progress") || getViewModel().isLoading.get()) {
            delay = 3;
        }
        // Both polls use Schedulers.single(), so their checks run one after another on the same
        // thread.
        disposables.add(Observable.interval(delay, 3, TimeUnit.MINUTES, Schedulers.single())
                .flatMap(HomeFragment::checkNewArticles)
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(this::showLiveBanner, HomeFragment::logError));
    }

    /**
     * Checks immediately and then every three minutes until onPause disposes it.
     */
    private void startHomeScreenPolling() {
        disposables.add(Observable.interval(0, 3, TimeUnit.MINUTES, Schedulers.single())
                .flatMap(HomeFragment::checkCategoryStale)
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(this::showOfflineBanner, HomeFragment::logOfflineError));
    }

    /**
     * False while the adapter has not been created yet.
     */
    private boolean isLiveWidgetAvailable() {
        return getViewModel().articleAdapter.get() != null && getViewModel().articleAdapter.get().hasLiveWidget();
    }

    private void onEmptyRetryClicked(View view) {
        scrollToTop();
    }

    private void onOfflineRetryClicked(View view) {
        getViewModel().loadCategories();
    }

    /**
     * The tick is ignored; each tick requests the home-screen live data set.
     */
    private static ObservableSource<LiveDataWrapper> fetchHomeScreenLiveData(Long tick) throws Throwable {
        return LiveStreamModel.getLiveDataWrapper(LiveDataWrapper.LiveDataSet.HOME_SCREEN);
    }

    /**
     * Live data that arrives before the adapter exists is dropped; the next tick delivers fresh
     * data.
     */
    private void onLiveDataLoaded(LiveDataWrapper liveDataWrapper) throws Throwable {
        if (getViewModel().articleAdapter.get() == null) {
            return;
        }
        getViewModel().articleAdapter.get().updateLiveData(liveDataWrapper);
    }

    private static void logLiveError(Throwable throwable) throws Throwable {
        Logger.error(throwable);
    }

    /**
     * A non-empty result holds the platform update info and opens the update dialog.
     * requireActivity throws if the fragment is detached, and the cast requires a HomeActivity
     * host.
     */
    private void onUpdateResult(ItemResult result) throws Throwable {
        if (!result.isEmpty()) {
            ((HomeActivity) requireActivity()).showUpdateDialog((Config.CustomJson.RecommendedUpdate.PlatformInfo) result.getValue());
        } else {
            Logger.log("No update of the app needed.");
        }
    }

    private static void logUpdateError(Throwable throwable) throws Throwable {
        Logger.error(ErrorMapper.map(throwable));
    }

    /**
     * The interval tick is ignored. New articles are judged against the cached home articles,
     * fetched with the home screen's article limit.
     */
    private static ObservableSource<Boolean> checkNewArticles(Long tick) throws Throwable {
        return ArticleRepository.checkForNewHomeArticles(AppUtils.getHomeArticlesLimit());
    }

    /**
     * A category with id -1003 opens the UGC feed without arguments; any other id opens the
     * category feed with the category as arguments. Because the result request goes through the
     * activity, request code 89 comes back to the activity's onActivityResult.
     */
    @Override
    public void openCategory(Category category) {
        Intent intent = null;
        if (category == null) {
            return;
        }
        if (category.getId() != -1003) {
            intent = SimpleFragmentActivity.builder(getActivity(), CategoryFeedFragment.class).setArguments(CategoryFeedFragment.createArguments(category)).setTranslucent(true).theme(R.style.TranslucentStatusTheme).build();
        } else {
            intent = SimpleFragmentActivity.builder(getActivity(), UgcFeedFragment.class).setTranslucent(true).theme(R.style.TranslucentUgcStatusTheme).build();
        }
        if (getActivity() != null) {
            getActivity().startActivityForResult(intent, 89);
        }
    }

    /**
     * The isAdded parameter picks the created or the removed message.
     */
    @Override
    public void showReminderToast(boolean isAdded) {
        if (toast != null) {
            toast.cancel();
        }
        if (getContext() != null) {
            toast = Toast.makeText(getContext(), isAdded ? R.string.upcoming_media_notif_created : R.string.upcoming_media_notif_removed, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Only attaches the sticky-header decoration for this adapter; the list's adapter itself is
     * not set here.
     */
    @Override
    public void setAdapter(CategoryAdapter adapter) {
        if (getBinding() != null) {
            getBinding().homeList.addItemDecoration(new StickyHeaderSupport(getBinding().homeList, adapter));
        }
    }

    @Override
    public void refresh() {
    }

    /**
     * The show page slides and fades in from the top, with no exit animation for this screen.
     */
    @Override
    public void showCategory(Category category, boolean isEpisodeNumberVisible) {
        startActivity(AboutShowPageActivity.builder(getActivity(), AboutShowFragment.class)
                .setArguments(AboutShowFragment.createArguments(category, isEpisodeNumberVisible))
                .setTranslucent(true).setFullScreen(true)
                .build());
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.af_slide_fade_in_top, 0);
        }
    }

    @Override
    public void scrollToTop() {
        // The host must implement IHomeActivity; any other host fails fast here.
        if (!(getActivity() instanceof IHomeActivity)) {
            throw new IllegalStateException("Activity has to implement IHomeActivity.");
        }
        ((IHomeActivity) getActivity()).refreshNavigation();
    }

    @Override
    public ToolbarConfig.Screens getToolbarConfig() {
        return ToolbarConfig.Screens.HOME;
    }

    /**
     * Re-selecting the home toolbar smooth-scrolls the list back to its first item.
     */
    @Override
    public void initToolbar() {
        if (getBinding() != null && getBinding().homeList != null) {
            getBinding().homeList.smoothScrollToPosition(0);
        }
    }

    /**
     * Returns null while detached, when there is no context to build the layout config.
     */
    @Override
    public FragmentConfig createLayoutConfig() {
        return getContext() != null ? new FragmentConfig(R.layout.fragment_home, getContext()) : null;
    }

    @Override
    public void addBookmark(Bookmark bookmark) {
        if (getHostActivity() != null) {
            getHostActivity().downloadBookmarkIfAllowed(bookmark);
        }
    }

    /**
     * Cached data means the network load did not succeed, so the host shows its offline bar.
     */
    @Override
    public void onCacheLoaded() {
        getHostActivity().showOfflineBar();
    }

    /**
     * A network load hides the offline bar, restarts the live refresh with a new random delay and
     * may schedule the live-widget showcase.
     */
    @Override
    public void onLoaded() {
        getHostActivity().hideOfflineBar();
        startLiveRefresh();
        setupLiveWidget();
    }

    /**
     * Reloads only when the list is not smooth-scrolling and nothing is loading. Before reloading
     * it stops the live refresh, which onLoaded restarts, and hides the live banner because the
     * reload fetches the new articles. The screen is tracked even when the reload is skipped.
     */
    @Override
    public void onRefresh() {
        if (getBinding() != null && getBinding().homeList.getLayoutManager() != null && !getBinding().homeList.getLayoutManager().isSmoothScrolling() && !getViewModel().isLoading.get()) {
            cancelAutoRefresh();
            getViewModel().onRetry();
            getBinding().liveBanner.view.setVisibility(View.GONE);
        }
        AnalyticsHelper.trackHomeScreen();
    }

    @Override
    public void openArticle(Article article) {
        getHostActivity().openArticle(article);
    }

    @Override
    public void openMedia(Media media) {
        getHostActivity().openMedia(media);
    }

    @Override
    public void openUploadContent() {
        if (getActivity() != null) {
            getActivity().startActivity(UploadContentActivity.createIntent(getContext()));
        }
    }

    /**
     * Registered here so the proxy broadcast reaches the fragment even while its view is paused or
     * recreated.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(proxyReceiver, new IntentFilter("proxy-connecting-finished"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(proxyReceiver);
        }
    }

    /**
     * Disposes every poll and subscription started in onResume; the next onResume builds a new
     * container.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        disposables = new CompositeDisposable();
        setupHomeActivity();
        refreshHomeActivity();
        CategoryAdapter adapter = getViewModel().articleAdapter.get();
        if (adapter != null) {
            // Rebinds every item so the adapter's views reflect any state that changed while
            // paused.
            adapter.notifyDataSetChanged();
        }
        // The category check reads the cached categories before the new-article check's load
        // writes them again: both tick on the single thread, the category check first.
        startHomeScreenPolling();
        startLiveDataPolling();
        observeConfig();

        // Also called from onLoaded; each call cancels the previous live refresh before starting a
        // new one, so only one runs at a time.
        startLiveRefresh();
        setupLiveWidget();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (getBinding() != null) {
            getBinding().swipeRefresh.setOnRefreshListener(this);
            if (getActivity() != null) {
                getBinding().swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            }
            setupOfflineRetry();
            setupEmptyRetry();
            setupGridLayout();
            // Both banners start hidden; the polls and the refresh flow decide when they appear.
            if (getBinding().liveBanner.view.getVisibility() != View.GONE) {
                getBinding().liveBanner.view.setVisibility(View.GONE);
            }
            getBinding().liveBanner.view.setOnClickListener(this::onBannerClicked);
            if (getBinding().offlineBanner.view.getVisibility() != View.GONE) {
                getBinding().offlineBanner.view.setVisibility(View.GONE);
            }
            AnalyticsHelper.trackHomeScreen();
        }
    }
}
