/*
 * Loads a day's audio schedule, shows it as a list, and starts playback of a chosen clip. A
 * request for selectedDate goes to MediaRepository, and its result is turned into ScheduleItem
 * rows in one MediaScheduleAdapter that is reused for later loads. Each state change is also
 * written to the inherited state string, so onResume can put the state view back. While a view is
 * bound, the presenter receives MediaDismissedEvent through EventBus: it registers in onBindView
 * and unregisters in clearView.
 */
package app.viewmodel;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import app.data.MediaRepository;

import app.adapters.MediaScheduleAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.MediaShowWrapper;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.DateUtils;
import org.pritetix.utils.ResourceUtils;
import org.pritetix.utils.SchedulerProvider;

import app.items.ScheduleItem;

import events.MediaDismissedEvent;

import app.base.BasePresenter;
import app.base.BaseView;

import logging.Logger;
import errors.ErrorMapper;

public class AudioArchiveViewModel extends BasePresenter<AudioArchiveViewModel.AudioArchiveView> implements ScheduleItem.Listener {

	public final ObservableField<String> dateText = new ObservableField();

	public final ObservableBoolean isLoading = new ObservableBoolean();

	public final ObservableBoolean showDate = new ObservableBoolean();

	private MediaScheduleAdapter<ScheduleItem> pagedClips;

	private Date selectedDate;

	/**
	 * An empty result shows the empty state and clears any existing adapter. A non-empty result
	 * wraps each clip in a ScheduleItem, marks the last clip, adds one item built with the
	 * no-argument constructor, then creates or refills the adapter. Both branches reset isLoading,
	 * so later loads show progress again. Example: 3 clips give 4 items, and item index 2 has
	 * isLast set.
	 */
	private void onClipsLoaded(List<Audio> audioClips) throws Throwable {

		if (audioClips.isEmpty()) {

			getStateView().showEmpty();

			state = "empty";

			if (pagedClips != null) {

				pagedClips.clear();

			}

		} else {

			final List<ScheduleItem> items = new ArrayList<>();

			for (Audio clip : audioClips) {

				items.add(new ScheduleItem(clip, this));

			}

			// This runs before the extra item is added, so the flag lands on the last real clip.
			// The list cannot be empty here, because this branch needs at least one clip.
			items.get(items.size() - 1).isLast.set(true);

			items.add(new ScheduleItem());

			// The adapter is created once and then reused. Later loads only replace its items, so
			// the view gets the adapter here only on first creation, and again in onBindView.
			if (pagedClips == null) {

				pagedClips = new MediaScheduleAdapter<>(items);

				getView().setAdapter(pagedClips);

			} else {

				pagedClips.replaceItems(items);

			}

			getStateView().showContent();

			state = "content";

			getView().onDateLoaded(selectedDate);

		}

		isLoading.set(false);

	}

	public List<ScheduleItem> getClips() {

		return pagedClips.getItems();

	}

	@Override

	public void onResume() {

		super.onResume();

		getStateView().setState(state);

	}

	/**
	 * True before the first successful load, and after an empty result has cleared the adapter.
	 */
	public boolean hasNoClips() {

		return pagedClips == null || pagedClips.isEmpty();

	}

	/**
	 * Goes straight to the offline state, even when clips from an earlier load are on screen.
	 */
	private void onClipsError(Throwable throwable) throws Throwable {

		Logger.error(ErrorMapper.map(throwable));

		getStateView().showOffline();

		state = "offline";

		isLoading.set(false);

	}

	/**
	 * When isLoading is already true (set by refreshClips), the progress state is skipped, so the
	 * current list stays visible while reloading. The request is added to the presenter's
	 * disposables, and its result goes to onClipsLoaded or onClipsError.
	 */
	public void loadClips() {

		if (!isLoading.get()) {

			getStateView().showProgress();

			state = "progress";

		}

		addDisposable(

				MediaRepository.getAudioSchedule(selectedDate)

						.compose(SchedulerProvider.applySchedulers())

						.subscribe(audioClips -> onClipsLoaded(audioClips), error -> onClipsError(error))

		);

	}

	@Override

	public void onBindView(AudioArchiveViewModel.AudioArchiveView view) {

		super.onBindView(view);

		showDate.set(AppUtils.isTablet());

		// The selected date starts at now and is kept across binds, with the reused adapter.
		if (selectedDate == null) selectedDate = new Date();

		dateText.set(DateUtils.formatDate(selectedDate, ResourceUtils.getContext()));

		// Checked because onBindView can run again on the same instance, and EventBus rejects a
		// second registration of the same subscriber.
		if (!EventBus.getDefault().isRegistered(this)) {

			EventBus.getDefault().register(this);

		}

		// A newly bound view gets the adapter kept from earlier loads.
		if (pagedClips != null) {

			getView().setAdapter(pagedClips);

		}

	}

	@Override

	public void onReminderToggled(boolean scheduled) {

		getView().showReminderToast(scheduled);

	}

	@Subscribe(threadMode = ThreadMode.MAIN)

	public void onScheduleChanged(MediaDismissedEvent event) {

		if (pagedClips == null) {

			return;

		}

		// The media id and new schedule state are passed to every item, including the extra item
		// at the end.
		for (ScheduleItem item : pagedClips.getItems()) {

			item.updateStatus(event.getMediaId(), event.getScheduleState());

		}

	}

	@Override

	public void clearView() {

		super.clearView();

		EventBus.getDefault().unregister(this);

	}

	private void onMediaShowLoaded(String previousState, MediaShowWrapper mediaShowWrapper) throws Throwable {

		showClipWrapper(mediaShowWrapper, previousState);

	}

	private void onMediaShowError(Audio clip, String previousState, Throwable throwable) throws Throwable {

		onClipError(throwable, clip, previousState);

	}

	/**
	 * Restores the state that playAudio saved before showing progress.
	 */
	private void showClipWrapper(final MediaShowWrapper wrapper, String previousState) {

		getStateView().setState(previousState);

		state = previousState;

		getView().playShow(wrapper);

	}

	public void onClipError(Throwable throwable, Audio clip, String previousState) {

		getStateView().setState(previousState);

		state = previousState;

		Logger.error(ErrorMapper.map(throwable), "Error loading audio clips");

		getView().openUnavailableEpisode(clip);

	}

	/**
	 * Shows the date picker only when neither a reload runs nor the list smooth-scrolls.
	 */
	public void onDateClick() {

		if (!isLoading.get() && !getView().isListSmoothScrolling()) {

			getView().showDatePicker(selectedDate);

		}

	}

	@Override

	public void playAudio(final Audio clip) {

		// Clips without a URL open as unavailable. Other clips show progress while the wrapper loads,
		// and the previous state is restored on both success and failure.
		if (clip.getUrl() != null && !clip.getUrl().isEmpty()) {

			// Saved before showProgress, so both the success path and the error path can return to
			// it.
			final String previousState = getStateView().getState();

			getStateView().showProgress();

			state = "progress";

			addDisposable(MediaRepository.getRelatedShowWrapper(clip)

					.compose(SchedulerProvider.applySchedulers())

					.subscribe(wrapper -> onMediaShowLoaded(previousState, wrapper), error -> onMediaShowError(clip, previousState, error)));

		} else {

			getView().openUnavailableEpisode(clip);

		}

	}

	public void loadIfEmpty() {

		if (pagedClips == null || pagedClips.isEmpty()) {

			loadClips();

		}

	}

	/**
	 * isLoading is not set here, so the reload shows the progress state.
	 */
	public void setDate(Date date) {

		this.selectedDate = date;

		this.dateText.set(DateUtils.formatDate(selectedDate, ResourceUtils.getContext()));

		loadClips();

	}

	/**
	 * Setting isLoading first makes loadClips skip the progress state. It also blocks onDateClick
	 * until the load finishes.
	 */
	public void refreshClips() {

		isLoading.set(true);

		loadClips();

	}

	public interface AudioArchiveView extends BaseView {

		void setAdapter(MediaScheduleAdapter mediaScheduleAdapter);

		void onDateLoaded(Date date);

		boolean isListSmoothScrolling();

		void showDatePicker(Date date);

		void openUnavailableEpisode(Audio clip);

		void showReminderToast(boolean isAdded);

		void playShow(MediaShowWrapper wrapper);

	}

}
