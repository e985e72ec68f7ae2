/*
 * Runs the video playback screen beside a playlist. It either plays from the session's playlist
 * and current media, or, when a category was saved in state, stops the player and loads that
 * category's videos into the list. Selecting media plays it through the shared AppSession and
 * fills the date, live and bookmark fields for data binding. A one-second countdown counts playing
 * time and opens the fullscreen player when its fifteen-second count reaches zero. The
 * PlayerListener is added in onResume and removed in onPause, and the countdown runs only between
 * those calls.
 */
package app.playback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.databinding.ObservableField;

import com.google.android.exoplayer2.Player;
import com.voanews.voazh.R;

import errors.ErrorMapper;

import app.data.BookmarkModel;
import app.data.MediaRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.pritetix.leanback.activity.PlaybackActivity;
import org.pritetix.leanback.model.MediaType;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.DateUtils;
import org.pritetix.utils.ResourceUtils;
import org.pritetix.utils.SchedulerProvider;
import org.pritetix.utils.analytics.AnalyticsHelper;

import logging.Logger;

import app.base.BasePresenter;
import app.base.BaseView;

import player.AppSession;

import listeners.PlayerListener;

public class VideoPlaybackViewModel extends BasePresenter<VideoPlaybackViewModel.VideoPlaybackView> {

    private static final long oneSecondMillis = TimeUnit.SECONDS.toMillis(1);

    /**
     * Media shown beside the player and passed to playMedia; new entries are always inserted at
     * index 0.
     */
    private List<Media> playlist;

    /**
     * (Initial) category of the video
     */
    public final ObservableField<Category> category = new ObservableField<>();

    /**
     * Set by loadMedia and selectMedia; the countdown and launchFullscreen do nothing while it is
     * null.
     */
    public final ObservableField<Media> media = new ObservableField<>();
    public final ObservableField<String> pubDateText = new ObservableField<>();
    public final ObservableField<Boolean> bookmarked = new ObservableField<>();

    /**
     * Stays false until the related-videos stream completes.
     */
    public final ObservableField<Boolean> loadComplete = new ObservableField<>(false);
    public final ObservableField<Boolean> hasItems = new ObservableField<>();

    /**
     * True when the media reports itself as live or equals the session's live media.
     */
    public final ObservableField<Boolean> live = new ObservableField<>();
    public final ObservableField<Boolean> firstFrameShown = new ObservableField<>();
    public final ObservableField<Boolean> buffering = new ObservableField<>();
    public final ObservableField<String> countdownText = new ObservableField<>("");

    private Handler handler;

    private String countdownFormat;
    /**
     * Reset to 15 on each resume and lowered once per tick while media is set and playing.
     */
    private int countdownSeconds = 15;

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Short-circuiting means the decrement happens only while media is set and the player
            // is playing, so paused ticks blank the label without counting. From 15, the first
            // four playing ticks (14 to 11) show nothing, the fifth shows 10, and the fifteenth
            // reaches 0 and opens fullscreen if the screen is active.
            if (media.get() != null
                    && AppSession.getInstance().isPlaying()
                    && --countdownSeconds <= 10) {
                countdownText.set(String.format(countdownFormat, String.valueOf(countdownSeconds)));
                if (countdownSeconds == 0 && isActive()) {
                    launchFullscreen();
                }
            } else {
                countdownText.set("");
            }
            // Reposts on every tick, so counting resumes as soon as playback does.
            handler.postDelayed(this, oneSecondMillis);
        }
    };

    private PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, int rotationDegrees, float pixelRatio) {
            // Width over height as a float; for example, 1280x720 gives about 1.778.
            getView().setAspectRatio(width / (float) height);
        }

        @Override
        public void onRenderedFirstFrame() {
            firstFrameShown.set(true);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            // Loading alone shows no spinner: the player's state decides, as below.
            onPlayerStateChanged(AppSession.getInstance().getPlayer().getPlayWhenReady(), AppSession.getInstance().getPlayer().getPlaybackState());
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // The spinner shows only while buffering with play requested.
            buffering.set(playbackState == Player.STATE_BUFFERING && playWhenReady);
        }
    };

    public interface VideoPlaybackView extends BaseView {
        void refreshMedia();
        void setAspectRatio(float aspectRatio);
        void showLoading();
        void showPlaylist(List<Media> playlist, int titleResId);
        void showText(String text);
        void onFullscreenOpened();
    }

    private int getSectionTitleResId() {
        // Sections other than the four listed keep this default title.
        int res = R.string.media_episodes; // default
        switch (AppSession.getInstance().getSection()) {
            case HOME:
                res = R.string.tv_episodes_featured_videos;
                break;
            case WATCHLIST:
                res = R.string.tv_continue_watching;
                break;
            case SAVED:
                res = R.string.tv_episodes_saved_videos;
                break;
            case SEARCH:
                res = R.string.tv_episodes_search_results;
                break;
        }
        return res;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle extras) {
        super.onCreate(savedInstanceState, extras);

        // Saved-category path: the playlist starts empty for the related videos, the player is
        // stopped, and the media type becomes SHOW; otherwise the list is the session's playlist.
        if (savedInstanceState != null && savedInstanceState.containsKey("arg_category")) {
            category.set(savedInstanceState.getParcelable("arg_category"));
            playlist = new ArrayList<>();

            AppSession.getInstance().getPlayer().stop();
            AppSession.getInstance().setMediaType(MediaType.SHOW);
        } else {
            playlist = AppSession.getInstance().getPlaylist();
            hasItems.set(playlist.size() > 0);
        }

        handler = new Handler();
        // The handler and the format must exist before onResume posts countdownTask.
        countdownFormat = ResourceUtils.getContext().getString(R.string.tv_fullscreen_text);
    }

    @Override
    public void attachView(VideoPlaybackView view) {
        super.attachView(view);
        // With a category, the list is filled asynchronously; otherwise the session list is shown
        // and its current media selected, which finishes the activity when there is none.
        if (category.get() != null) {
            loadRelatedVideos();
        } else {
            getView().showPlaylist(playlist, getSectionTitleResId());
            selectMedia(AppSession.getInstance().getCurrentMedia());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        firstFrameShown.set(false);
        AppSession.getInstance().addListener(playerListener);
        // The view shows loading before any media is loaded, and the countdown restarts from 15 on
        // every resume.
        getView().showLoading();

        if (category.get() == null) {
            // With a category still set, nothing plays until media is selected.
            loadMedia(AppSession.getInstance().getCurrentMedia());
        }

        resetCountdown();
        handler.postDelayed(countdownTask, oneSecondMillis);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppSession.getInstance().removeListener(playerListener);
        AppSession.getInstance().onViewPaused();
        handler.removeCallbacks(countdownTask);
    }

    private void loadRelatedVideos() {
        // The date argument is null; emissions, errors and completion go to the three callbacks
        // below.
        addDisposable(MediaRepository.getVideoClipsOnDate(category.get().getId(), null)
                .compose(SchedulerProvider.applySchedulers())
                .subscribe(this::onRelatedVideosLoaded,
                        this::onRelatedLoadError, this::onRelatedLoadComplete));
    }

    private void onRelatedLoadError(Throwable e) {
        Logger.error(ErrorMapper.describe(e));
    }

    private void onRelatedLoadComplete() {
        loadComplete.set(true);
    }

    private void onRelatedVideosLoaded(List<Video> videos) {
        // Each batch goes in ahead of the existing entries; for example, 3 videos added to a list
        // of 2 make 5, with the new three first.
        playlist.addAll(0, videos);

        // Reflects only this batch, not the whole list.
        hasItems.set(videos.size() > 0);
        getView().showPlaylist(playlist, getSectionTitleResId());
    }

    private void loadMedia(Media media) {
        // With no media to play, the screen closes.
        if (media == null) {
            getActivity().finish();
            return;
        }

        // Same media as the session's: resume if paused or not in the player (yet) rather than
        // restart it. Unlike selectMedia, this neither adds to the playlist nor tracks a play.
        if (!media.equals(AppSession.getInstance().getCurrentMedia())) {
            AppSession.getInstance().playMedia(media, playlist);
            firstFrameShown.set(false);
        } else if (!AppSession.getInstance().isPlaying() || !AppSession.getInstance().isLoaded(media)) {
            AppSession.getInstance().play();
        }
        // Set on every load, whether the media was restarted or resumed.
        live.set(media.isLive() || media.equals(AppSession.getInstance().getLiveMedia()));

        // Clearing the category makes showDescription show the media introduction instead.
        category.set(null);
        this.media.set(media);
        pubDateText.set(DateUtils.formatPubDate(media.getPubDate(), getContext()));
        bookmarked.set(BookmarkModel.isMediaBookmarked(media));
        getView().refreshMedia();
    }

    public void pausePlayback() {
        AppSession.getInstance().pause();
    }

    public void launchFullscreen() {
        // Does nothing until media is set.
        if (media.get() != null) {
            getActivity().startActivity(new Intent(getContext(), PlaybackActivity.class));
            getView().onFullscreenOpened();
        }
    }

    public void resetCountdown() {
        // Back to 15 with a blank label, so fullscreen needs about 15 more playing seconds.
        countdownSeconds = 15;
        countdownText.set("");
    }

    public void selectMedia(Media media) {
        // A null media closes the screen, as in loadMedia.
        if (media == null) {
            getActivity().finish();
            return;
        }
        // check if it's not already selected
        if (!media.equals(AppSession.getInstance().getCurrentMedia())) {
            // Media not yet in the list goes to the front, so playFirst and the shown list begin
            // with it.
            if (!playlist.contains(media)) {
                playlist.add(0, media);
            }
            AppSession.getInstance().playMedia(media, playlist);
            firstFrameShown.set(false);
        } else if (!AppSession.getInstance().isPlaying() || !AppSession.getInstance().isLoaded(media)) {
            AppSession.getInstance().play();
        }
        live.set(media.isLive() || media.equals(AppSession.getInstance().getLiveMedia()));

        category.set(null);
        this.media.set(media);
        pubDateText.set(DateUtils.formatPubDate(media.getPubDate(), getContext()));
        bookmarked.set(BookmarkModel.isMediaBookmarked(media));
        // Tracked on every call, even when the media was already selected and only resumed.
        AnalyticsHelper.trackVideoPlay(media);

        getView().refreshMedia();
    }

    public void toggleBookmark() {
        // The field changes only in the success callbacks; a failed request just logs. bookmarked
        // and media must be set before this call.
        if (!bookmarked.get()) {
            addDisposable(BookmarkModel.saveMedia(media.get())
                    .compose(SchedulerProvider.applySchedulers())
                    .subscribe(this::onBookmarkAdded, VideoPlaybackViewModel::logBookmarkError));
            // Tracked when the save is issued, not when it succeeds.
            AnalyticsHelper.trackBookmarkAdded(media.get());
        } else {
            addDisposable(BookmarkModel.removeMedia(media.get())
                    .compose(SchedulerProvider.applySchedulers())
                    .subscribe(this::onBookmarkRemoved, VideoPlaybackViewModel::logBookmarkRemoveError));
        }
    }

    public void showDescription() {
        // The category description takes precedence while a category is still set.
        if (category.get() != null) {
            getView().showText(category.get().getDescription());
        } else if (media.get() != null) {
            getView().showText(media.get().getIntroduction());
        }
    }

    private static void logBookmarkError(Throwable e) {
        Logger.error(ErrorMapper.describe(e));
    }

    private void onBookmarkAdded(Bookmark bookmark) {
        // Inverts the flag, so a successful save turns false into true.
        bookmarked.set(!bookmarked.get());
    }

    private static void logBookmarkRemoveError(Throwable e) {
        Logger.error(ErrorMapper.describe(e));
    }

    private void onBookmarkRemoved(Boolean success) {
        // Inverts the flag, so a successful removal turns true into false.
        bookmarked.set(!bookmarked.get());
    }

    public void playFirst() {
        // With an empty list, nothing happens; index 0 holds the most recently inserted media.
        if (playlist.size() > 0) {
            // play first from list
            selectMedia(playlist.get(0));
        }
    }
}
