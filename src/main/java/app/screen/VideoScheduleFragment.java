/*
 * Schedule tab that shows a pull-to-refresh list of videos, acting as navigator for
 * VideoListViewModel and as a media action listener. While resumed, it polls every 30 seconds,
 * starting at once, and refreshes when the selected schedule item leaves its live, finished or
 * upcoming states, or finishes after having been live. For today's date on a visible tab,
 * loadSchedule picks the first live or next item, stores it as selectedItem and scrolls to it.
 * After layout passes and date changes, it tries, one attempt at a time, to anchor a reminder
 * tooltip on a visible item's schedule button. Dates come from a picker dialog returning under
 * request code 99.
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

import androidx.databinding.ObservableArrayList;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.pritetix.base.BaseActivity;
import app.adapters.MediaScheduleAdapter;
import app.base.FragmentConfig;
import com.voanews.voazh.R;
import androidx.core.content.ContextCompat;
import databinding.FragmentVideoScheduleBinding;
import dialog.DatePickerFragment;
import errors.ErrorMapper;
import app.fragment.BaseHomeFragment;
import app.items.ScheduleItem;
import app.listener.AppBarScrollListener;
import contracts.AppBarToggle;
import app.listeners.MediaActionListener;
import logging.Logger;
import app.viewmodel.VideoListViewModel;

import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import org.pritetix.RfeApplication;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.misc.ItemResult;
import org.pritetix.misc.LinearLayoutManagerWithSmoothScroller;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.MediaShowWrapper;
import org.pritetix.model.entity.Video;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.DateUtils;
import org.pritetix.utils.SchedulerProvider;
import org.pritetix.utils.ShowcaseQueue;
import org.pritetix.utils.VisibleItemFinder;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class VideoScheduleFragment extends BaseHomeFragment<FragmentVideoScheduleBinding, VideoListViewModel, VideoListViewModel.VideoListNavigator> implements SwipeRefreshLayout.OnRefreshListener, VideoListViewModel.VideoListNavigator, MediaActionListener {

	/**
	 * Lets only one showcase check run at a time; every exit from showShowcaseIfNeeded sets it
	 * back to false.
	 */
	private AtomicBoolean showcaseCheckRunning = new AtomicBoolean(false);

	/**
	 * Created anew in each onResume and cleared in onPause, so polling runs only while the screen
	 * is resumed.
	 */
	private CompositeDisposable disposables;

	/**
	 * Set by onScheduleLoaded; while it is null, each poll does nothing.
	 */
	private ScheduleItem selectedItem;

	/**
	 * Set when loadSchedule starts and cleared once the tooltip observer is attached, so a scroll
	 * listener added by showShowcaseIfNeeded attaches at most once per load.
	 */
	private boolean pendingScroll = false;
	/**
	 * Set when a poll sees the selected item live, so a later poll that finds it finished forces a
	 * refresh.
	 */
	private boolean awaitingRefresh = false;

	@Override
	public ToolbarConfig.Screens getToolbarConfig() {
		return ToolbarConfig.Screens.VIDEO_SCHEDULE;
	}

	@Override
	public void showReminderToast(boolean isAdded) {
		// Cancelling the previous toast keeps quick toggles from queueing a stack of toasts.
		if (scheduleToast != null) {
			scheduleToast.cancel();
		}

		// With no context, for example once detached, no toast is shown.
		if (getContext() != null) {
			scheduleToast = Toast.makeText(getContext(), isAdded ? R.string.upcoming_media_notif_created : R.string.upcoming_media_notif_removed, Toast.LENGTH_SHORT);
			scheduleToast.show();
		}
	}

	@Override
	public void initToolbar() {
		if (getBinding() != null) {
			getBinding().recyclerView.smoothScrollToPosition(0);
		}
	}

	@Override
	public void showDate(Date date) {
		// Only today's date on a visible tab reloads the selection; the showcase check runs for
		// any date.
		if (DateUtils.isToday(date) && getUserVisibleHint()) {
			loadSchedule();
		}
		showShowcaseIfNeeded();
	}

	private void setupEmptyRetry() {
		getBinding().getRoot().findViewById(R.id.empty_layout_retry_button).setOnClickListener(this::onEmptyRetryClicked);
	}

	private void setupOfflineRetry() {
		getBinding().getRoot().findViewById(R.id.offline_layout_retry_button).setOnClickListener(this::onOfflineRetryClicked);
	}

	@Override
	public void setAdapter(MediaScheduleAdapter mediaScheduleAdapter) {
		getBinding().recyclerView.setAdapter(mediaScheduleAdapter);
	}
	/**
	 * True only when every page is loaded, the host still wants the SCHEDULED_REMIND showcase, the
	 * list is on screen and idle, and it has at least one child view.
	 */
	private boolean canShowShowcase() {
		if (getViewModel().canLoadMore()) {
			return false;
		}
		if (getHostActivity() == null
				|| !getHostActivity().shouldShowShowcase(ShowcaseQueue.SHOWCASE_ID.SCHEDULED_REMIND)
				|| getBinding() == null
				|| getBinding().recyclerView == null
				|| !AppUtils.isVisibleOnScreen(getBinding().recyclerView)) {
			return false;
		}
		if (getBinding().recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
			return false;
		}
		return getBinding().recyclerView.getChildCount() > 0;
	}

	private void startPolling() {
		// Clearing first keeps at most one poll stream in the container.
		disposables.clear();
		// interval(0, 30s) ticks at 0 s, 30 s, 60 s and so on; each tick is mapped to whether
		// selectedItem is in a schedule state.
		disposables.add(Observable
				.interval(0L, 30L, TimeUnit.SECONDS)
				.flatMap(this::pollCondition)
				.compose(SchedulerProvider.applySchedulers())
				.subscribe(this::onPollResult, VideoScheduleFragment::logPollError));
	}

	private void loadSchedule() {
		// Raised here so a scroll listener added by a later showcase check may still act.
		pendingScroll = true;
		// Keeps live or next items, delays each by 300 ms, and takes the first one; with no match,
		// first emits ItemResult(null). Example: items [finished, live, next] give the live item
		// about 300 ms later, at index 1.
		Observable.fromIterable(getViewModel().getItems())
				.filter(VideoScheduleFragment::isLiveOrNext)
				.delay(300L, TimeUnit.MILLISECONDS)
				.map(ItemResult::new)
				.compose(SchedulerProvider.applySchedulers())
				.first(new ItemResult<>(null))
				.subscribe(this::onScheduleLoaded, VideoScheduleFragment::logLoadError);
	}

	private Toast scheduleToast;
	/**
	 * Kept so onDestroyView can remove the same listener instance it added.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	/**
	 * Created in onViewCreated and set to null in onDestroyView, so layout callbacks stop posting
	 * checks once the view is gone.
	 */
	private Handler handler;

	/**
	 * The empty and offline retry buttons both reload the video list.
	 */
	private void onEmptyRetryClicked(View view) {
		getViewModel().loadVideos();
	}

	private void onOfflineRetryClicked(View view) {
		getViewModel().loadVideos();
	}

	/**
	 * An error also ends the poll stream; polling starts again only at the next onResume.
	 */
	private static void logPollError(Throwable e) throws Throwable {
		Logger.error(ErrorMapper.describe(e));
	}

	private static void logLoadError(Throwable e) throws Throwable {
		Logger.error(ErrorMapper.describe(e));
	}

	private static void logScheduleError(Throwable e) throws Throwable {
		Logger.error(ErrorMapper.describe(e));
	}

	@Override
	public void showDatePicker(Date date) {
		DatePickerFragment dateFragment = DatePickerFragment.newInstance(date);
		// The target fragment and code 99 send the picked date back through onActivityResult.
		dateFragment.setTargetFragment(this, 99);
		dateFragment.show(getFragmentManager(), "datePicker");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result under 99 is handled; the date is read under "selected_date_key", and
		// any running scroll is stopped before the view model switches dates.
		if (resultCode == Activity.RESULT_OK && requestCode == 99) {
			Date date = (Date) data.getSerializableExtra("selected_date_key");
			if (getBinding() != null) {
				getBinding().recyclerView.stopScroll();
			}
			getViewModel().onDateChanged(date);
		}
	}

	@Override
	public void onDestroyView() {
		// Removing the listener stops layout callbacks on a view that is being destroyed.
		if (layoutListener != null && getBinding() != null && getBinding().recyclerView != null) {
			getBinding().recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		}
		// Checks posted earlier can still run after this point, but no new ones are posted.
		handler = null;
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the poll while paused; the container is created again in onResume.
		if (disposables != null && !disposables.isDisposed()) {
			disposables.clear();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		getHostActivity().setToolbarTitleRes(R.string.media_tab_schedule);
		// A fresh container per resume, with the first poll running immediately.
		disposables = new CompositeDisposable();
		startPolling();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		AnalyticsHelper.trackVideoSchedule();
		getBinding().swipeRefreshLayout.setOnRefreshListener(this);
		getBinding().swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getParentActivity(), R.color.colorAccent));
		handler = new Handler(Looper.getMainLooper());
		layoutListener = this::onGlobalLayout;
		// Each layout pass of the list can set off a delayed showcase check through
		// onGlobalLayout.
		getBinding().recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		getBinding().recyclerView.addOnScrollListener(new AppBarScrollListener(getBinding().appBar, null));
		getBinding().recyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getParentActivity()));

		setupOfflineRetry();
		setupEmptyRetry();

		// A tab hidden at this point loads later, when setUserVisibleHint reports it visible.
		if (getUserVisibleHint()) {
			getViewModel().loadIfNeeded();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && getParentActivity() != null) {
			// The parent must implement AppBarToggle whenever the tab becomes visible while
			// attached; otherwise this throws.
			if (!(getParentActivity() instanceof AppBarToggle)){
				throw new IllegalStateException("Activity has to implement IAppBarToggle.");
			}
			((AppBarToggle) getParentActivity()).toggleAppBar(true);
			getViewModel().loadIfNeeded();
		}
	}

	private void onGlobalLayout() {
		if (handler != null) {
			// Every layout pass posts a check 300 ms later; extra checks are dropped by the atomic
			// guard and by canShowShowcase.
			handler.postDelayed(this::showShowcaseIfNeeded, 300L);
		}
	}

	private void showScheduleTooltip(View anchor) throws Throwable {
		// With a null anchor, no tooltip is shown.
		if (anchor != null) {
			getHostActivity().showShowcase(
					anchor,
					R.string.tooltips_scheduled_remind_title,
					R.string.tooltips_scheduled_remind_description,
					ShowcaseQueue.SHOWCASE_ID.SCHEDULED_REMIND
			);
		}
	}

	private void showShowcaseIfNeeded() {
		// If another check is already running, this one returns at once.
		if (!showcaseCheckRunning.compareAndSet(false, true)){
			return;
		}
		if (!canShowShowcase()) {
			showcaseCheckRunning.set(false);
			return;
		}
		// The items are copied into an ObservableArrayList, the type passed to
		// VisibleItemFinder.create.
		ObservableArrayList items = new ObservableArrayList<>();
		items.addAll(getViewModel().getItems());
		VisibleItemFinder visibleItemFinder = VisibleItemFinder.create(items);
		final View itemView = AppUtils.findItemView(getBinding().recyclerView, visibleItemFinder);
		if (itemView == null) {
			// When the target row has no view yet, the list scrolls to it, with -1 clamped to 0;
			// the layout that follows posts another check.
			getBinding().recyclerView.scrollToPosition(Math.max(visibleItemFinder.getPosition(), 0));
			showcaseCheckRunning.set(false);
			return;
		}
		// When idle, the observer is attached now; otherwise a listener attaches it at the first
		// idle state while pendingScroll is still true.
		if (getBinding().recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
			observeScheduleButton(itemView);
			pendingScroll = false;
		} else {
			getBinding().recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
					if (newState == RecyclerView.SCROLL_STATE_IDLE && pendingScroll) {
						observeScheduleButton(itemView);
						pendingScroll = false;
					}
				}
			});
		}
		showcaseCheckRunning.set(false);
	}

	private void observeScheduleButton(View view) {
		// The view emitted for the item's schedule button is passed to showScheduleTooltip as the
		// tooltip anchor.
		SchedulerProvider.track(SchedulerProvider.observeView(view.findViewById(R.id.item_media_schedule_schedule))
				.compose(SchedulerProvider.applySchedulers())
				.subscribe(this::showScheduleTooltip, VideoScheduleFragment::logScheduleError));
	}

	@Override
	public void openUnavailableEpisode(Video video) {
		// The video is passed as the Media argument of the unavailable episode screen.
		startActivity(SimpleFragmentActivity.builder(getParentActivity(), UnavailableEpisodeFragment.class)
				.setArguments(UnavailableEpisodeFragment.createArguments(video))
				.withToolbar(true)
				.withPlayer(true)
				.theme(R.style.AppTheme_DarkTheme)
				.build());
	}

	@Override
	public void scrollToTop() {
		if (getBinding() != null && getBinding().recyclerView.getLayoutManager() != null) {
			getBinding().recyclerView.getLayoutManager().smoothScrollToPosition(getBinding().recyclerView, null, 0);
		}
	}

	@Override
	public boolean isListSmoothScrolling() {
		return getBinding() != null && getBinding().recyclerView.getLayoutManager() != null && getBinding().recyclerView.getLayoutManager().isSmoothScrolling();
	}

	@Override
	public void openMediaShow(MediaShowWrapper mediaShowWrapper) {
		// Playback starts only if this media isn't already current, resuming from its saved
		// progress in milliseconds; the player screen opens either way.
		if (!RfeApplication.getInstance().getPlayer().isCurrentMedia(mediaShowWrapper.getMedia())) {
			RfeApplication.getInstance().getPlayer().play(mediaShowWrapper, mediaShowWrapper.getMedia().getProgressInMillis());
		}
		if (getParentActivity() instanceof BaseActivity) {
			((BaseActivity) getParentActivity()).openMediaPlayer();
		}
	}

	@Override
	public FragmentConfig createLayoutConfig() {
		return new FragmentConfig(R.layout.fragment_video_schedule, getContext());
	}

	@Override
	public void onRefresh() {
		if (getBinding() != null) {
			getViewModel().refreshVideos();
		}
	}

	private ObservableSource<Boolean> pollCondition(Long tick) throws Throwable {
		// False when no item is selected or the item is in none of the three states.
		return Observable.just(selectedItem != null && (selectedItem.isLive() ||
				selectedItem.isFinished() || selectedItem.isUpcoming()));
	}

	private void onPollResult(Boolean hasScheduleState) throws Throwable {
		if (selectedItem == null) {
			return;
		}

		// Example: a live item sets awaitingRefresh at one tick; when a later tick finds it
		// finished, the flag is cleared and a refresh runs. An item in no state refreshes on every
		// tick.
		if (!hasScheduleState || (awaitingRefresh && selectedItem.isFinished())) {
			awaitingRefresh = false;
			onRefresh();
		}

		if (selectedItem.isLive()) {
			awaitingRefresh = true;
		}
	}

	private static boolean isLiveOrNext(ScheduleItem item) throws Throwable {
		// True for an item that is live now or flagged as next.
		return item.isLive()
				|| item.isNext.get();
	}

	private void onScheduleLoaded(ItemResult result) throws Throwable {
		// An empty result leaves selectedItem and the scroll position unchanged. A missing item
		// gives index -1, which is skipped.
		if (!result.isEmpty() && getBinding() != null) {
			this.selectedItem = (ScheduleItem) result.getValue();
			// The value is looked up in the view model's current list, so an item missing from
			// that list gives -1 and no scroll.
			int index = getViewModel().getItems().indexOf(result.getValue());
			if (index >= 0) {
				getBinding().recyclerView.smoothScrollToPosition(index);
			}
		}
	}

}
