/*
 * Shows the audio schedule list, lets the user pick a date, and scrolls to the live or next item
 * when the shown date is today. While resumed, it polls every 30 seconds and refreshes the clips
 * when the item last scrolled to has no live, ended or upcoming state, or has ended after being
 * seen live. After each layout of the list it posts a delayed check that may show a reminder
 * tooltip on a visible schedule item, waiting for scrolling to stop first. The view model drives
 * it through the AudioArchiveView callbacks, and the fragment calls back into the view model to
 * refresh, change the date or load clips.
 */
package app.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.ObservableArrayList;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.voanews.voazh.R;

import app.adapters.MediaScheduleAdapter;
import app.base.FragmentConfig;
import app.databinding.ListRefreshBinding;
import dialog.DatePickerFragment;
import app.fragment.BaseFragment;
import app.listener.AppBarScrollListener;
import contracts.AppBarToggle;
import app.listeners.MediaActionListener;
import app.items.ScheduleItem;
import app.viewmodel.AudioArchiveViewModel;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import errors.ErrorMapper;
import logging.Logger;

import org.pritetix.RfeApplication;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.base.BaseActivity;
import org.pritetix.misc.ItemResult;
import org.pritetix.misc.LinearLayoutManagerWithSmoothScroller;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.MediaShowWrapper;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.DateUtils;
import org.pritetix.utils.SchedulerProvider;
import org.pritetix.utils.ShowcaseQueue;
import org.pritetix.utils.VisibleItemFinder;
import org.pritetix.utils.analytics.AnalyticsHelper;

/**
 * Audio schedules screen.
 *
 * @see app.viewmodel.AudioArchiveViewModel
 */
public class AudioScheduleFragment extends BaseFragment<ListRefreshBinding, AudioArchiveViewModel, AudioArchiveViewModel.AudioArchiveView> implements
        AudioArchiveViewModel.AudioArchiveView, SwipeRefreshLayout.OnRefreshListener, MediaActionListener {
    /**
     * Kept so that a new reminder toast can cancel the one still showing.
     */
    private Toast toast;
    /**
     * Added to the list's view tree observer in onViewCreated and removed in onDestroyView.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Main-thread handler for delayed showcase checks. It is null before onViewCreated and after
     * onDestroyView, which stops scheduleScrollCheck from posting.
     */
    private Handler handler;
    /**
     * Keeps checkShowcase from running twice at once: compareAndSet claims it, and every exit path
     * sets it back to false.
     */
    private AtomicBoolean showcaseCheckRunning = new AtomicBoolean(false);

    /**
     * Holds the polling subscription. A new container is created in each onResume and cleared in
     * onPause, so polling runs only while the fragment is resumed.
     */
    private CompositeDisposable scheduleSubscription;

    /**
     * Set when loadScheduledMedia starts. The reminder showcase is shown after scrolling stops
     * only while this is true, and showing it clears it.
     */
    private boolean pendingScroll = false;

    /**
     * Set by a poll tick that sees lastItem live, so that a later tick that sees it finished
     * refreshes once.
     */
    private boolean awaitingRefresh = false;

    /** The schedule item last scrolled to.*/
    private ScheduleItem lastItem;

    @Override
    public ToolbarConfig.Screens getToolbarConfig() {
        return ToolbarConfig.Screens.AUDIO_SCHEDULE;
    }

    @Override
    public void showReminderToast(boolean isAdded) {
        // Cancelling first means quick add and remove taps replace the message instead of queuing
        // several toasts.
        if (toast != null) {
            toast.cancel();
        }
        if (getContext() != null) {
            toast = Toast.makeText(getContext(), isAdded ? R.string.upcoming_media_notif_created : R.string.upcoming_media_notif_removed, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public void initToolbar() {
        if (getBinding() != null) {
            getBinding().recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onDateLoaded(Date date) {
        // Auto-scroll happens only for today's schedule and only while this page is visible. The
        // showcase check runs for any date.
        if (DateUtils.isToday(date) && getUserVisibleHint()) {
            loadScheduledMedia();
        }
        checkShowcase();
    }

    @Override
    public void setAdapter(MediaScheduleAdapter adapter) {
        // getBinding() is not checked here, so this must be called only while the view exists.
        getBinding().recyclerView.setAdapter(adapter);
    }

    @Override
    public FragmentConfig createLayoutConfig() {
        return new FragmentConfig(R.layout.fragment_audio_schedule, getContext());
    }

    @Override
    public void onRefresh() {
        // Also called by onPollResult. It does nothing once the view is gone.
        if (getBinding() != null) {
            getViewModel().refreshClips();
        }
    }

    @Override
    public void showDatePicker(Date date) {
        if (isAdded()) {
            DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(date);
            // Request code 99 is the one onActivityResult below matches to read the picked date.
            datePickerFragment.setTargetFragment(this, 99);
            datePickerFragment.show(getParentFragmentManager(), "datePicker");
        }
    }

    @Override
    public void openUnavailableEpisode(Audio audio) {
        startActivity(SimpleFragmentActivity.builder(getParentActivity(), UnavailableEpisodeFragment.class)
                .setArguments(UnavailableEpisodeFragment.createArguments(audio))
                .homeAsUp(true)
                .setFullScreen(true)
                .theme(R.style.AppTheme_DarkTheme)
                .build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Matches the request code given to the date picker. The extra holds the chosen Date.
            if (requestCode == 99) {
                Date date = (Date) data.getSerializableExtra("selected_date_key");
                if (getBinding() != null)
                    getBinding().recyclerView.stopScroll();
                getViewModel().setDate(date);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The listener must be removed while the binding still exists. Clearing handler afterwards
        // keeps scheduleScrollCheck from posting further checks.
        if (layoutListener != null && getBinding() != null && getBinding().recyclerView != null) {
            getBinding().recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        handler = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // clear() disposes the running poll but leaves the container usable. onResume creates a
        // fresh one regardless.
        if (scheduleSubscription != null && !scheduleSubscription.isDisposed()) {
            scheduleSubscription.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getHostActivity().setToolbarTitleRes(R.string.media_tab_schedule);
        // The container must exist before startPolling, which clears and adds to it.
        scheduleSubscription = new CompositeDisposable();
        startPolling();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsHelper.trackAudioSchedule();
        getBinding().swipeRefresh.setOnRefreshListener(this);
        getBinding().swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getParentActivity(), R.color.colorAccent));

        handler = new Handler(Looper.getMainLooper());
        // On every global layout of the list, a showcase check is posted 300 ms later.
        layoutListener = this::scheduleScrollCheck;
        getBinding().recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        getBinding().recyclerView.addOnScrollListener(new AppBarScrollListener(getBinding().overlayView, null));
        getBinding().recyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getParentActivity()));

        setOfflineRetry();
        setEmptyRetry();

        // Loads only when the page is visible. Otherwise setUserVisibleHint loads once the page
        // becomes visible.
        if (getUserVisibleHint()) {
            getViewModel().loadIfEmpty();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getParentActivity() != null) {
            // The host must implement AppBarToggle. Any other host makes this throw
            // IllegalStateException when the page becomes visible.
            if (getParentActivity() instanceof AppBarToggle) {
                ((AppBarToggle) getParentActivity()).toggleAppBar(true);
            } else
                throw new IllegalStateException("Activity has to implement IAppBarToggle.");

            // Becoming visible loads the clips if none are loaded yet.
            getViewModel().loadIfEmpty();
        }
    }

    @Override
    public void scrollToTop() {
        if (getBinding() != null && getBinding().recyclerView.getLayoutManager() != null) {
            getBinding().recyclerView.getLayoutManager().smoothScrollToPosition(getBinding().recyclerView, null, 0);
        }
    }

    @Override
    public boolean isListSmoothScrolling() {
        // Returns false when there is no view or no layout manager yet.
        return getBinding() != null && getBinding().recyclerView.getLayoutManager() != null && getBinding().recyclerView.getLayoutManager().isSmoothScrolling();
    }

    @Override
    public void playShow(MediaShowWrapper media) {
        // Starts playback only when the player isn't already on this media, resuming from its
        // stored progress. The player screen is opened either way when the host is a BaseActivity.
        if (!RfeApplication.getInstance().getPlayer().isCurrentMedia(media.getMedia())) {
            RfeApplication.getInstance().getPlayer().play(media, media.getMedia().getProgressInMillis());
        }

        if (getParentActivity() instanceof BaseActivity) {
            ((BaseActivity) getParentActivity()).openMediaPlayer();
        }
    }

    /**
     * Sets listeners for offline layout.
     */
    private void setOfflineRetry() {
        getBinding().getRoot().findViewById(R.id.offline_layout_retry_button).setOnClickListener(this::onOfflineRetry);
    }

    /**
     * Sets listeners for empty layout.
     */
    private void setEmptyRetry() {
        getBinding().getRoot().findViewById(R.id.empty_layout_retry_button).setOnClickListener(this::onEmptyRetry);
    }

    private boolean canShowShowcase() {
        // Every condition must hold: clips are loaded, the host still wants the SCHEDULED_REMIND
        // showcase, the list is on screen and idle, and it has at least one child view.
        if (getViewModel().hasNoClips()) return false;
        if (getHostActivity() != null && getHostActivity().shouldShowShowcase(ShowcaseQueue.SHOWCASE_ID.SCHEDULED_REMIND) && getBinding() != null && getBinding().recyclerView != null) {
            if (AppUtils.isVisibleOnScreen(getBinding().recyclerView)) {
                if (getBinding().recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    return false;
                }
                return getBinding().recyclerView.getChildCount() > 0;
            }
        }
        return false;
    }

    /**
     * Copies the current clips into a new list.
     *
     * @return list of clips
     */
    private ObservableArrayList<ScheduleItem> getCopyOfList() {
        // Uses a separate list, so the finder works on a snapshot of the current clips rather than
        // the view model's own list.
        ObservableArrayList<ScheduleItem> list = new ObservableArrayList<>();
        list.addAll(getViewModel().getClips());
        return list;
    }

    private void onEmptyRetry(View view) {
        getViewModel().loadClips();
    }

    private void onOfflineRetry(View view) {
        getViewModel().loadClips();
    }

    /**
     * Starts polling the schedule every 30 seconds.
     */
    private void startPolling() {
        // Clears any earlier poll in the container so that only one interval runs.
        scheduleSubscription.clear();

        // Ticks at once and then every 30 seconds. Each tick maps to one Boolean through
        // createPollSource, and the results are handled on the schedulers SchedulerProvider
        // applies.
        scheduleSubscription.add(Observable.interval(0L, 30L, TimeUnit.SECONDS)
                .flatMap(this::createPollSource)
                .compose(SchedulerProvider.applySchedulers())
                .subscribe(this::onPollResult, AudioScheduleFragment::logPollError));
    }

    private static void logPollError(Throwable throwable) throws Throwable {
        Logger.error(ErrorMapper.describe(throwable));
    }

    private void onPollResult(Boolean hasScheduleState) throws Throwable {
        // There is nothing to check until loadScheduledMedia has picked an item.
        if (lastItem == null) {
            return;
        }

        // Refreshes when the item is neither live, ended nor upcoming. It also refreshes once
        // after an item that was seen live has ended. Example: a tick with the item live sets
        // awaitingRefresh; a later tick with it ended refreshes and clears the flag; further ticks
        // with the same ended item no longer refresh.
        if (!hasScheduleState || (awaitingRefresh && lastItem.isFinished())) {
            awaitingRefresh = false;
            onRefresh();
        }

        // Set after the refresh check, so a flag set on this tick is acted on only by a later
        // tick.
        if (lastItem.isLive()) {
            awaitingRefresh = true;
        }
    }

    /**
     * Emits whether the current schedule item is live, has ended or is upcoming.
     */
    private ObservableSource<Boolean> createPollSource(Long tick) throws Throwable {
        // Emits false when no item is picked yet; onPollResult returns early in that case.
        return Observable.just(lastItem != null &&
                (lastItem.isLive() || lastItem.isFinished() || lastItem.isUpcoming()));
    }

    /**
     * Scrolls to the first live or highlighted schedule item.
     */
    private void loadScheduledMedia() {
        // Lets the showcase that follows this scroll appear once scrolling stops.
        pendingScroll = true;

        // Keeps only live or next items. Each is delayed 300 ms and wrapped, so that first() below
        // can fall back to an empty result when none match.
        Observable<ItemResult<ScheduleItem>> loadItems = Observable.fromIterable(getViewModel().getClips())
                .filter(AudioScheduleFragment::isLiveOrNext)
                .delay(300, TimeUnit.MILLISECONDS)
                .map(ItemResult::new);

        // first() emits once: either the first live-or-next clip in list order, or an empty
        // ItemResult when the list has none.
        loadItems
                .compose(SchedulerProvider.applySchedulers())
                .first(new ItemResult<>(null))
                .subscribe(this::onItemFound, AudioScheduleFragment::logLoadError);
    }

    private static void logLoadError(Throwable throwable) throws Throwable {
        Logger.error(ErrorMapper.describe(throwable));
    }

    private void onItemFound(ItemResult<ScheduleItem> itemResult) throws Throwable {
        // With no match or no view, lastItem keeps its earlier value and nothing scrolls.
        if (itemResult.isEmpty() || getBinding() == null) return;
        lastItem = itemResult.getValue();

        // The item is looked up again in the current clips. The result is -1 when it is no longer
        // in the list, and then no scroll happens.
        int position = getViewModel().getClips().indexOf(itemResult.getValue());

        if (position >= 0) {
            getBinding().recyclerView.smoothScrollToPosition(position);
        }
    }

    private static boolean isLiveOrNext(ScheduleItem scheduleItem) throws Throwable {
        // Example: a clip that isn't live but has isNext set is chosen, while one with neither is
        // skipped.
        return scheduleItem.isLive() || scheduleItem.isNext.get();
    }

    /**
     * Schedules a showcase check shortly after layout.
     */
    private void scheduleScrollCheck() {
        // After onDestroyView, handler is null and nothing is posted.
        if (handler != null) handler.postDelayed(this::checkShowcase, 300);
    }

    private void checkShowcase() {
        // Returns at once if another check already holds the flag.
        if (!showcaseCheckRunning.compareAndSet(false, true)) return;
        if (!canShowShowcase()) {
            showcaseCheckRunning.set(false);
            return;
        }

        VisibleItemFinder itemFinder = VisibleItemFinder.create(getCopyOfList());
        View itemView = AppUtils.findItemView(getBinding().recyclerView, itemFinder);
        if (itemView == null) {
            // The target item has no view on screen, so the list scrolls toward it instead. A
            // reported -1 becomes position 0. The layout this causes posts another check through
            // the layout listener.
            getBinding().recyclerView.scrollToPosition(Math.max(itemFinder.getPosition(), 0));
            showcaseCheckRunning.set(false);
            return;
        }

        // While the list is moving, the tooltip shows only when it settles to idle and only if
        // pendingScroll is still set. The listener stays on the list and reacts to later idle
        // states too.
        if (getBinding().recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            getBinding().recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && pendingScroll) {
                        showRemindShowcaseFor(itemView);
                        pendingScroll = false;
                    }
                }
            });
        } else {
            showRemindShowcaseFor(itemView);
            pendingScroll = false;
        }

        showcaseCheckRunning.set(false);
    }

    private void showRemindShowcaseFor(View itemView) {
        // The tooltip anchors on the item's schedule view, and the subscription is handed to
        // SchedulerProvider.track.
        SchedulerProvider.track(SchedulerProvider.observeView(itemView.findViewById(R.id.item_media_schedule_schedule))
                .compose(SchedulerProvider.applySchedulers())
                .subscribe(this::showRemindTooltip, AudioScheduleFragment::logScheduleError));
    }

    private static void logScheduleError(Throwable throwable) throws Throwable {
        Logger.error(ErrorMapper.describe(throwable));
    }

    private void showRemindTooltip(View view) throws Throwable {
        // A null view shows nothing.
        if (view != null)
            getHostActivity().showShowcase(view, R.string.tooltips_scheduled_remind_title,
                    R.string.tooltips_scheduled_remind_description, ShowcaseQueue.SHOWCASE_ID.SCHEDULED_REMIND);
    }
}
