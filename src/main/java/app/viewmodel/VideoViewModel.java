/*
 * Presents one show's videos with a featured header and a date filter. onCreate reads the category
 * from the arguments, looks up whether the show is followed and calls loadVideos, which fetches
 * clips for the category and selected date. onVideosLoaded fills the header from the first video
 * of the first non-empty load and builds or updates the ShowDetailAdapter. The follow toggle flips
 * showNews at once, writes it through ShowWatchStore and reverts on error, while EventBus events
 * keep it in step. Playback callbacks refresh the header's duration and progress from the featured
 * video.
 */
package app.viewmodel;

import android.os.Bundle;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableLong;

import com.voanews.voazh.R;

import app.data.BookmarkModel;
import app.data.MediaRepository;
import app.data.ShowWatchStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.pritetix.RfeApplication;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.SchedulerProvider;
import org.pritetix.utils.DateUtils;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.ResourceUtils;

import app.base.BasePresenter;
import app.base.BaseView;

import player.MediaPlayerController;
import events.ShowUncheckedEvent;
import playback.MiniPlayerListener;
import app.holders.MediaEpisodeHolder;
import items.PlaybackStateListener;

import app.adapters.ShowDetailAdapter;

import errors.ErrorMapper;
import logging.Logger;

public class VideoViewModel extends BasePresenter<VideoViewModel.VideoView>
                            implements MediaEpisodeHolder.EpisodeListener,
                                       ShowDetailAdapter.ShowDetailListener,
                                       MiniPlayerListener,
                                       PlaybackStateListener {

    public final ObservableField<ShowDetailAdapter<Video>> videoAdapter = new ObservableField<>();
    public final ObservableField<String> dateText = new ObservableField<>();
    public final ObservableField<Category> category = new ObservableField<>();
    /**
     * selectedDate is null while the list is unfiltered; onDateSelected sets both fields and
     * onPlayClick clears both.
     */
    public final ObservableBoolean dateFiltered = new ObservableBoolean(false);
    public final ObservableField<Date> selectedDate = new ObservableField<>();
    /**
     * Set once, from the first video of the first non-empty result, and kept across later loads
     * and date changes; the header fields below are copied from it.
     */
    public final ObservableField<Video> featuredVideo = new ObservableField<>();
    public final ObservableField<String> image = new ObservableField<>();
    /**
     * In milliseconds: the video's duration times 1000 so it matches progress, e.g. 90 becomes
     * 90000.
     */
    public final ObservableField<Integer> duration = new ObservableField<>();
    public final ObservableField<Integer> progress = new ObservableField<>();
    public final ObservableBoolean live = new ObservableBoolean();
    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableLong pubDate = new ObservableLong();
    /**
     * Whether the show is followed: read from ShowWatchStore in onCreate, flipped by
     * onToggleShowNews before the write finishes, and set by matching events.
     */
    private boolean showNews;
    private MediaPlayerController mediaPlayerController;
    /**
     * Blocks a second toggle until the store's result or error arrives.
     */
    private boolean inProgress;

    /**
     * Turning the toggle on uses watchShow and turning it off uses unwatchShow. The
     * result is handled on the main thread.
     */
    private void setEpisodesChecked(boolean checked) {
        (checked ? ShowWatchStore.watchShow(category.get(), false)
                : ShowWatchStore.unwatchShow(category.get(), false))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(saved -> onCheckResult(checked, saved), this::onCheckError);
    }

    /**
     * The event is posted only when the store reports a save; inProgress is cleared either way so
     * the toggle works again.
     */
    private void onCheckResult(boolean checked, Boolean saved) throws Throwable {
        if (saved) {
            EventBus.getDefault().post(ShowUncheckedEvent.create(category.get(), false, checked));
        }
        inProgress = false;
    }

    /**
     * The write failed, so the flip made by onToggleShowNews is undone: a follow that failed turns
     * showNews back to false, and the menu is refreshed.
     */
    private void onCheckError(Throwable e) throws Throwable {
        applyShowNews(!showNews);
        Logger.error(e);
        inProgress = false;
    }

    private void onBookmarkAdded(Media media, Bookmark bookmark) throws Throwable {
        getView().saveBookmark(bookmark);
        AnalyticsHelper.trackVideoBookmarked(media);
    }

    private static void logSaveError(Throwable error) throws Throwable {
        Logger.error(ErrorMapper.map(error));
    }

    private void applyShowNews(boolean checked) {
        showNews = checked;
        getView().refreshMenu();
    }

    @Override
    public ObservableField<Integer> getProgress() {
        return progress;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the last state view, then refreshes the header from the featured video.
        getStateView().setState(state);
        updateProgress();
    }

    public Category getCategory() {
        return category.get();
    }

    public boolean isShowNews() {
        return showNews;
    }

    @Override
    public ObservableField<String> getImage() {
        return image;
    }

    @Override
    public void addBookmark(Media media) {
        // The media is cast to Video for BookmarkModel.saveVideo; a save reaches the view and
        // analytics, and errors are only logged.
        BookmarkModel.saveVideo((Video) media)
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(bookmark -> onBookmarkAdded(media, bookmark),
                        error -> logSaveError(error));
    }

    /**
     * Requires a category; the selected date is null for the unfiltered list. The subscription is
     * added to the presenter's disposables.
     */
    public void loadVideos() {
        getStateView().showProgress();
        state = "progress";
        addDisposable(MediaRepository.getVideoClipsOnDate(category.get().getId(), selectedDate.get())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(this::onVideosLoaded, this::onLoadError));
    }

    @Override
    public void onBindView(VideoView view) {
        super.onBindView(view);
        // The player and the adapter's tablet flag are refreshed on every bind.
        mediaPlayerController = RfeApplication.getInstance().getPlayer();
        if (videoAdapter.get() != null) {
            videoAdapter.get().setTabletLayout(AppUtils.isTablet());
        }
        // EventBus rejects registering the same subscriber twice, so a rebind checks first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onLoadError(Throwable t) {
        Logger.error(ErrorMapper.map(t));
        getStateView().showOffline();
        state = "offline";
    }

    @Override
    public void onSortClick() {
        getView().showDatePicker(selectedDate.get());
    }

    public void onVideosLoaded(List<Video> videos) {
        // No videos and no header means nothing to show, so the screen closes with a message; once
        // a header is set, an empty date-filtered result still shows content.
        if (videos.isEmpty() && featuredVideo.get() == null) {
            showMessage(R.string.empty_title);
            getView().close();
            return;
        }

        if (!videos.isEmpty() && featuredVideo.get() == null) {
            Video firstVideo = videos.get(0);
            featuredVideo.set(firstVideo);
            image.set(firstVideo.getImage());
            duration.set(firstVideo.getDuration() * 1000);
            progress.set(firstVideo.getProgressInMillis());
            live.set(firstVideo.isLive());
            title.set(firstVideo.getTitle());
            pubDate.set(firstVideo.getPubDateTimestamp());

        }

        // The first load builds the adapter with the currently playing media and the featured
        // video; later loads only swap the episodes and the date filter.
        if (videoAdapter.get() == null) {
            videoAdapter.set(new ShowDetailAdapter<>(videos,
                    mediaPlayerController.getCurrentMedia(),
                    category.get(),
                    false,
                    AppUtils.isTablet(),
                    this,
                    this,
                    dateFiltered.get(),
                    selectedDate.get(),
                    featuredVideo.get()));
        } else {
            videoAdapter.get().updateEpisodes(videos, dateFiltered.get(), selectedDate.get());
        }

        getStateView().showContent();
        state = "content";
    }

    public void refreshAdapter() {
        if (videoAdapter.get() != null) {
            videoAdapter.get().notifyDataSetChanged();
        }
    }

    public void onDateSelected(Date date) {
        selectedDate.set(date);
        dateFiltered.set(true);
        // The chosen date is formatted for display, then the list reloads for that date.
        dateText.set(DateUtils.formatDate(selectedDate.get(), ResourceUtils.getContext()));
        loadVideos();
    }

    @Override
    public void onPlayerPrepared() {
        updateProgress();
    }

    public void openCategoryDetails() {
        getView().openCategory(category.get());
    }

    public void onToggleShowNews() {
        // Ignored while an earlier toggle is still being written.
        if (inProgress) {
            return;
        }
        inProgress = true;

        int message;
        // showNews flips before the write so the menu and message change at once; only a follow is
        // tracked in analytics.
        if (showNews) {
            showNews = false;
            message = R.string.action_show_news_unchecked;
        } else {
            showNews = true;
            message = R.string.action_show_news_checked;
            AnalyticsHelper.trackShowFollowed(getCategory(), "video");
        }
        setEpisodesChecked(showNews);
        getView().refreshMenu();
        showMessage(message);
    }

    /**
     * Same header refresh as updateProgress, without releasing the adapter's player.
     */
    public void onProgressUpdated() {
        if (featuredVideo.get() != null) {
            duration.set(featuredVideo.get().getDuration() * 1000);
            progress.set(featuredVideo.get().getProgressInMillis());
        }
    }

    /**
     * Refreshes the header from the featured video and then releases the adapter's player; runs on
     * resume, when the player is prepared and when playback starts.
     */
    protected void updateProgress() {
        if (featuredVideo.get() != null) {
            duration.set(featuredVideo.get().getDuration() * 1000);
            progress.set(featuredVideo.get().getProgressInMillis());
        }

        if (videoAdapter.get() != null) {
            videoAdapter.get().releasePlayer();
        }
    }


    public void onPlayStart() {

    }

    public void onPlayEnd() {

    }

    public void onPlayPause() {

    }

    public void onPlayerReady() {

    }

    public void onTimeChanged(int curSpeed, int min, int sec) {

    }

    @Override
    public void onSpeedChanged(float speed) {

    }

    public void showMessage(int id) {
        getView().showText(id);
    }

    @Override
    public void onPlayClick() {
        // Clears the date filter and reloads the full list.
        selectedDate.set(null);
        dateFiltered.set(false);
        loadVideos();
    }

    @Override
    public void onPlaybackStarted() {
        updateProgress();
    }

    @Override
    public ObservableField<Integer> getDuration() {
        return duration;
    }


    @Override
    public ObservableField<String> getTitle() {
        return title;
    }

    @Override
    public ObservableBoolean isLive() {
        return live;
    }

    @Override
    public void onLoadMore() {
        ShowDetailAdapter<Video> adapter = videoAdapter.get();
        // With a selected media the player opens on it, and that media is put first when the
        // adapter's list lacks it: selected X with [A, B] gives [X, A, B], while a selected A
        // gives [A, B].
        if (adapter != null && adapter.getSelectedMedia() != null) {
            List<Video> items = new ArrayList<>();
            if (!videoAdapter.get().getMedia().contains(adapter.getSelectedMedia())) {
                items.add(adapter.getSelectedMedia());
            }
            items.addAll(videoAdapter.get().getMedia());
            getView().openVideoPlayer(adapter.getSelectedMedia(), items);
        } else {
            // Without an adapter or a selection the view reports that there are no videos.
            getView().showNoVideos();
        }
    }

    @Override
    public void onMediaPlay(Media media) {
        // Needs the adapter, which exists once a load has succeeded; the cast assumes the media is
        // a Video.
        getView().openVideoPlayer((Video) media, videoAdapter.get().getMedia());
    }

    @Override
    public void onMediaShare(Media media) {
        getView().shareMedia(media);
    }

    @Override
    public void rebindHeader() {
        getView().rebindHeader();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEpisodesCheckEvent(ShowUncheckedEvent event) {
        // Only video events for this presenter's category apply; audio events and other categories
        // are ignored.
        if (event.isAudio() || category.get() == null || category.get().getId() != event.getCategoryId()) {
            return;
        }

        showNews = event.isChecked();
        getView().refreshMenu();
    }

    @Override
    public void onCategoryChecked(Category category, boolean isFromVideo) {

    }

    public void onShowNewsChanged(boolean makeWatched) {

    }

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        // The category comes as a Parcelable under the arg_show key; without it the screen closes
        // below.
        if (arguments != null && arguments.containsKey("arg_show")) {
            category.set(arguments.getParcelable("arg_show"));
        }


        if (category.get() != null) {
            showNews = ShowWatchStore.isWatched(category.get(), false);
        }
        mediaPlayerController = RfeApplication.getInstance().getPlayer();

        // Without a category there is nothing to load, so a message shows and the screen closes.
        if (category.get() != null) {
            loadVideos();
        } else {
            showMessage(R.string.empty_title);
            getView().close();
        }
    }

    @Override
    public ObservableLong getPubDateTimestamp() {
        return pubDate;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onBindView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Screen actions this presenter drives, from navigation and sharing to the date picker and
     * menu refresh.
     */
    public interface VideoView extends BaseView {
        void rebindHeader();

        void saveBookmark(Bookmark bookmark);

        void showNoVideos();

        void openCategory(Category category);

        void showText(int messageId);

        void showDatePicker(Date date);

        void shareMedia(Media media);

        void openVideoPlayer(Video video, List<Video> videos);

        void refreshMenu();

        void close();
    }

}
