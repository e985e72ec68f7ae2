/*
 * Shows one day's video schedule. The date starts at now on the first bind, loadVideos fetches the
 * schedule, and the results become VideoItemHolder rows in a MediaScheduleAdapter created once and
 * reused. refreshVideos sets the loading flag, which skips the progress screen and blocks date
 * picks until a result or an error clears it. A video click resolves the related show before
 * opening it, and the state view's previous state is restored on either outcome.
 * MediaDismissedEvent posts from EventBus refresh the rows' schedule status.
 */
package app.viewmodel;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import errors.ErrorMapper;

import app.data.MediaRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.pritetix.model.entity.MediaShowWrapper;
import org.pritetix.model.entity.Video;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.DateUtils;
import org.pritetix.utils.SchedulerProvider;

import events.MediaDismissedEvent;

import app.base.BasePresenter;
import app.base.BaseView;

import app.adapters.MediaScheduleAdapter;

import items.VideoItemHolder;

import logging.Logger;

public class VideoListViewModel extends BasePresenter<VideoListViewModel.VideoListNavigator>
        implements VideoItemHolder.VideoItemListener {
    public final ObservableField<String> dateText = new ObservableField<>();
    public final ObservableBoolean loading = new ObservableBoolean();
    public final ObservableBoolean timeAvailable = new ObservableBoolean();
    private MediaScheduleAdapter<VideoItemHolder> items;
    private Date date;

    @Override
    public void onStart() {
        super.onStart();
        getStateView().setState(state);
    }

    public List<VideoItemHolder> getItems() {
        // Requires items to be set, which happens on the first non-empty load.
        return items.getItems();
    }

    public boolean canLoadMore() {
        return items == null || items.isEmpty();
    }

    public void loadVideos() {
        // During a refresh the current list stays visible instead of switching to the progress
        // screen.
        if (!loading.get()) {
            getStateView().showProgress();
            state = "progress";
        }
        addDisposable(MediaRepository.getVideoSchedule(date)
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(this::onVideosLoaded, this::onLoadError));
    }

    @Override
    public void onBindView(VideoListNavigator view) {
        super.onBindView(view);

        // The schedule date starts at now and is kept across attaches, with the reused adapter.
        if (date == null) date = new Date();
        timeAvailable.set(AppUtils.isTimeAvailable());
        dateText.set(DateUtils.formatDate(date, getContext()));

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // A view bound again gets the existing adapter back; the first adapter is handed over in
        // onVideosLoaded.
        if (items != null) {
            getView().setAdapter(items);
        }
    }

    public void onLoadError(Throwable e) {
        Logger.error(ErrorMapper.map(e));
        getStateView().showOffline();
        state = "offline";
        loading.set(false);
    }

    public void onPlaybackError(Throwable e, Video video, String previousState) {
        // Restores the state from before the click, then falls back to the unavailable-episode screen.
        getStateView().setState(previousState);
        state = previousState;
        Logger.error(ErrorMapper.map(e), "Error loading video clips");
        getView().openUnavailableEpisode(video);
    }

    @Override
    public void onVideoClick(Video video) {
        // A video without a playback URL opens as unavailable. Otherwise its related show is resolved first.
        if (video.getPlaybackUrl() == null || video.getPlaybackUrl().isEmpty()) {
            getView().openUnavailableEpisode(video);
        } else {
            // Captured before the progress screen so both callbacks can put the screen back as it
            // was.
            final String previousState = getStateView().getState();
            getStateView().showProgress();
            state = "progress";
            addDisposable(MediaRepository.getRelatedShowWrapper(video)
                    .observeOn(SchedulerProvider.mainThread())
                    .subscribe(wrapper -> onMediaShowLoaded(previousState, wrapper),
                            e -> onVideoFetchError(video, previousState, e)));
        }
    }

    private void onMediaShowLoaded(String previousState, MediaShowWrapper wrapper) throws Throwable {
        onPlaybackReady(wrapper, previousState);
    }

    private void onVideoFetchError(Video video, String previousState, Throwable e) throws Throwable {
        onPlaybackError(e, video, previousState);
    }

    public void onVideosLoaded(List<Video> videos) {
        if (videos.isEmpty()) {
            getStateView().showEmpty();
            state = "empty";
            // An empty day clears the held rows but keeps the adapter, so loadIfNeeded and
            // canLoadMore treat the list as empty again.
            if (items != null) items.clear();
        } else {
            List<VideoItemHolder> holders = new ArrayList<>();
            for (Video video : videos) {
                holders.add(new VideoItemHolder(video, this));
            }
            // Example: three videos give rows V1, V2 and V3 with V3 marked last, followed by one
            // extra no-argument holder, four rows in all.
            holders.get(holders.size() - 1).isLast.set(true);
            holders.add(new VideoItemHolder());

            if (items == null) {
                items = new MediaScheduleAdapter<>(holders);
                getView().setAdapter(items);
            } else {
                // Later loads replace the rows inside the same adapter, so the view keeps its
                // binding.
                items.replaceItems(holders);
            }

            getStateView().showContent();
            state = "content";
            getView().showDate(date);
        }

        // Clears the refresh flag whichever branch ran; onLoadError clears it too.
        loading.set(false);
    }

    @Override
    public void onReminderToggled(boolean scheduled) {
        getView().showReminderToast(scheduled);
    }

    public void onPlaybackReady(MediaShowWrapper wrapper, String previousState) {
        getStateView().setState(previousState);
        state = previousState;
        getView().openMediaShow(wrapper);
    }

    public void loadIfNeeded() {
        if (items == null || items.isEmpty()) {
            loadVideos();
        }
    }

    public void onDateChanged(Date date) {
        this.date = date;
        dateText.set(DateUtils.formatDate(date, getContext()));
        // The new date is kept for later loads and for later binds, which format dateText from it.
        loadVideos();
    }

    public void onDateClick() {
        // Ignored while loading or while the list smooth-scrolls.
        if (!loading.get() && !getView().isListSmoothScrolling()) getView().showDatePicker(date);
    }

    public void refreshVideos() {
        loading.set(true);
        loadVideos();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScheduleChanged(MediaDismissedEvent event) {
        if (items == null) {
            return;
        }
        // The event is broadcast to every row through updateStatus, not looked up by media id
        // here.
        for (VideoItemHolder holder : items.getItems()) {
            holder.updateStatus(event.getMediaId(), event.getScheduleState());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in onBindView.
        EventBus.getDefault().unregister(this);
    }

    public interface VideoListNavigator extends BaseView {
        void showDate(Date date);

        void setAdapter(MediaScheduleAdapter items);

        boolean isListSmoothScrolling();

        void showDatePicker(Date date);

        void showReminderToast(boolean isAdded);

        void openMediaShow(MediaShowWrapper wrapper);

        void openUnavailableEpisode(Video video);
    }
}
