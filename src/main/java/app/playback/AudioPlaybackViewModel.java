/*
 * Presents a category's audio clips on a TV screen. It restores the category from saved state,
 * loads the clips through the repository, and exposes date, bookmark and current-item state as
 * observable fields for data binding. Clicks go through the inner ClipQueue, which plays, pauses
 * or switches clips on the shared AppSession player and arms a delayed request that opens the
 * fullscreen player. PlayingStateTracker remembers whether the last reported item was playing, so
 * a stop event clears the current item only in that case. All timers run on one main-thread
 * Handler, and onPause cancels the delayed fullscreen request.
 */
package app.playback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import app.data.BookmarkModel;
import app.data.MediaRepository;

import audio.AudioClipAdapter.AudioItem;
import audio.AudioClipAdapter.AudioItemListener;

import errors.ErrorMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.pritetix.leanback.activity.PlaybackActivity;
import org.pritetix.leanback.model.MediaType;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.DateUtils;
import org.pritetix.utils.SchedulerProvider;
import org.pritetix.utils.analytics.AnalyticsHelper;

import logging.Logger;

import app.base.BasePresenter;
import app.base.BaseView;

import player.AppSession;

public class AudioPlaybackViewModel extends BasePresenter<AudioPlaybackViewModel.AudioPlaybackView> implements AudioItemListener {

    /**
     * Formatted publication date of the item last reported through onItemChanged.
     */
    public final ObservableField<String> dateText = new ObservableField<>();
    /**
     * First set in onItemChanged and inverted by the bookmark callbacks; toggleBookmark unboxes
     * it, so it must hold a value before that call.
     */
    public final ObservableField<Boolean> bookmarked = new ObservableField<>();

    /**
     * Holds whether currentItem is non-null; it is refreshed after each change to currentItem and
     * once more a second after a click.
     */
    public final ObservableField<Boolean> hasCurrentClip = new ObservableField<>();

    /**
     * Set only from the "arg_category" entry of saved state in this class; loadClips reads its id,
     * so it must be non-null there.
     */
    public final ObservableField<Category> category = new ObservableField<>();
    public final ObservableField<AudioItem> currentItem = new ObservableField<>();
    public final ObservableBoolean hasItems = new ObservableBoolean();
    /**
     * One kept instance, so removeCallbacks matches the exact Runnable that was posted; a fresh
     * method reference each time would never be removed.
     */
    private final Runnable fullscreenRequest = this::requestFullscreen;
    /**
     * Bound to the main looper, so delayed refreshes and fullscreen attempts run on the UI thread
     * that owns the bound fields.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private static final long updateIntervalMillis = TimeUnit.SECONDS.toMillis(1);
    /**
     * 15000 ms wait after a clip starts or resumes before fullscreen is requested; each reschedule
     * restarts the full wait.
     */
    private static final long fullscreenDelayMillis = TimeUnit.SECONDS.toMillis(15);

    /**
     * Set in onCreate; ClipQueue drives playback through this field, while other methods call
     * AppSession.getInstance() directly.
     */
    private AppSession playerManager;
    private PlayingStateTracker playingStateTracker = new PlayingStateTracker();
    private ClipQueue clipQueue = new ClipQueue();

    /**
     * Raw clips from the last load, handed to the player as the queue in playClip.
     */
    private List<Audio> audioClips = new ArrayList<>();
    /**
     * Adapter items built from audioClips; syncWithMedia walks this list.
     */
    private List<AudioItem> clipItems = new ArrayList<>();
    /**
     * True while a requestFullscreen retry loop is running, so a second call does not start
     * another; cleared when the loop launches or gives up.
     */
    private boolean launchPending = false;

    public interface AudioPlaybackView extends BaseView {
        void onFullscreenOpened();
        void resetPlaybackUi();
        void showClips(List<AudioItem> items);
        void showDescription(String description);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle extras) {
        super.onCreate(savedInstanceState, extras);

        if (savedInstanceState != null && savedInstanceState.containsKey("arg_category")) {
            category.set(savedInstanceState.getParcelable("arg_category"));
        }
        // The category is restored first because loadClips needs its id; without a saved category,
        // nothing loads here.
        playerManager = AppSession.getInstance();

        if (category.get() != null) {
            loadClips();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-marks the items from the session's current media and playlist state; nothing changes
        // when the session has no media.
        Media current = AppSession.getInstance().getCurrentMedia();
        boolean isPlaylistPlaying = AppSession.getInstance().isPlaylistPlaying();
        if (current != null) {
            clipQueue.syncWithMedia(current, isPlaylistPlaying);
        }
        // state holds "progress", "content" or "offline", as set by the clip load callbacks.
        getStateView().setState(state);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Prevents the 15 s fullscreen request from firing after this screen is paused.
        cancelFullscreenRequest();
    }

    @Override
    public void onItemChanged(AudioItem item, boolean isPlaying, boolean isLoading) {
        setCurrentItem(item);
        dateText.set(DateUtils.formatPubDate(item.getAudio().getPubDate(), getContext()));
        bookmarked.set(BookmarkModel.isAudioBookmarked(item.getAudio()));
        playingStateTracker.updateState(isPlaying, isLoading);
    }

    @Override
    public void onItemClicked(final AudioItem item) {
        // ClipQueue decides between pause, resume and switching clips; hasCurrentClip is refreshed
        // now and again 1000 ms later.
        clipQueue.onClipSelected(item);
        refreshHasCurrentClip();
        handler.postDelayed(this::refreshHasCurrentClip, updateIntervalMillis);
    }

    private void setCurrentItem(AudioItem item) {
        currentItem.set(item);
        refreshHasCurrentClip();
    }

    private void refreshHasCurrentClip() {
        hasCurrentClip.set(currentItem.get() != null);
    }

    public void pausePlayback() {
        AppSession.getInstance().pause();
    }

    public boolean isPlayingCurrent() {
        // True only when the queue has a selected item and the session player reports playing; it
        // does not compare the playing media with that item.
        return clipQueue.isCurrentPlaying();
    }

    public void requestFullscreen() {
        // Starts the current item unless the queue's item is already playing, then polls on the
        // handler until playback is reported.
        clipQueue.playIfIdle(currentItem.get());

        // retry until the clip plays, giving up after six seconds
        if (!launchPending) {
            launchPending = true;
            handler.post(new Runnable() {

                // Captured once when the Runnable is built, so the 6000 ms limit counts from the
                // first attempt, not from each repost.
                final long startTime = System.currentTimeMillis();

                @Override
                public void run() {
                    if (isPlayingCurrent()) {
                        Logger.debug("Trying to launch fullscreen Audio");
                        launchFullscreenPlayer();
                        launchPending = false;
                    } else if (startTime + 6000 > System.currentTimeMillis()) {
                        Logger.debug("Trying to launch fullscreen Audio after 200ms");
                        // Reposts this same Runnable, which keeps the original startTime.
                        handler.postDelayed(this, 200);
                    } else {
                        Logger.debug("Failed to launch fullscreen Audio");
                        launchPending = false;
                    }
                }
            });
        }
    }

    public void loadClips() {
        // The state is recorded before subscribing, so onResume restores the progress view if the
        // screen resumes mid-load.
        getStateView().showProgress();
        state = "progress";
        addDisposable(MediaRepository.getAudioClips(category.get().getId())
                .compose(SchedulerProvider.applySchedulers())
                .subscribe(this::onClipsLoaded, this::onClipsLoadError));
    }

    private void onClipsLoaded(List<Audio> audioClips) {
        // An empty result sets hasItems false but still switches to the content state; both lists
        // are replaced, so playClip and syncWithMedia see only the new load.
        hasItems.set(audioClips.size() > 0);
        this.audioClips = audioClips;
        clipItems = AudioItem.fromAudioList(audioClips);
        getView().showClips(clipItems);
        getStateView().showContent();
        state = "content";
    }

    private void onClipsLoadError(Throwable t) {
        // Logs the failure and records "offline", which onResume restores.
        Logger.logException(t, "Error loading audio clips");
        getStateView().showOffline();
        state = "offline";
    }

    public void onPlaybackStopped() {
        // Clears the current item only if the last onItemChanged reported playing.
        playingStateTracker.stop();
    }

    public void toggleBookmark() {
        // The field changes only in the success callbacks, so a failed request just logs and
        // leaves it as it was; currentItem must be non-null here.
        if (!bookmarked.get()) {
            addDisposable(BookmarkModel.saveAudio(currentItem.get().getAudio())
                    .compose(SchedulerProvider.applySchedulers())
                    .subscribe(this::onBookmarkAdded, AudioPlaybackViewModel::logBookmarkError));
            // Tracked when the save is issued, not when it succeeds.
            AnalyticsHelper.trackBookmarkAdded(currentItem.get().getAudio());
        } else {
            addDisposable(BookmarkModel.removeAudio(currentItem.get().getAudio())
                    .compose(SchedulerProvider.applySchedulers())
                    .subscribe(this::onBookmarkRemoved, AudioPlaybackViewModel::logBookmarkRemoveError));
        }
    }

    public void showDescription() {
        if (category.get() != null) {
            getView().showDescription(category.get().getDescription());
        }
    }

    public void showIntroduction() {
        if (category.get() != null) {
            // Guarded by the category check alone; currentItem must also be set.
            getView().showDescription(currentItem.get().getAudio().getIntroduction());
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
        bookmarked.set(!bookmarked.get());
    }

    private void launchFullscreenPlayer() {
        if (currentItem.get() != null) {
            // playIfIdle does nothing when the queue's item is already playing; otherwise it
            // starts the item before PlaybackActivity opens.
            clipQueue.playIfIdle(currentItem.get());
            getActivity().startActivity(new Intent(getContext(), PlaybackActivity.class));
            getView().onFullscreenOpened();
        }
    }

    /**
     * Keeps only the playing flag from the latest item change.
     */
    private class PlayingStateTracker {
        private boolean playing = false;

        private void updateState(boolean isPlaying, boolean isLoading) {
            this.playing = isPlaying;
        }

        private void stop() {
            // When the last report was playing, it resets the view and clears the current item;
            // otherwise a stop has no effect.
            if (this.playing) {
                getView().resetPlaybackUi();
                setCurrentItem(null);
                refreshHasCurrentClip();
            }
        }
    }

    /**
     * Tracks the item this screen last started and keeps only that item flagged as playing among
     * the ones it set.
     */
    private class ClipQueue {
        private AudioItem current;

        private void onClipSelected(final AudioItem item) {
            Audio clicked = item.getAudio();
            Audio currentAudio = current != null ? current.getAudio() : null;
            // A null current never matches, since a non-null Audio is never equal to null;
            // example: clicking clip A while A plays pauses it and cancels fullscreen, and
            // clicking A again resumes it and rearms the 15 s wait.
            if (clicked.equals(currentAudio)) {
                if (playerManager.isPlaying()) {
                    playerManager.pause();
                    AnalyticsHelper.trackAudioPause(clicked);
                    item.setPlaying(false);
                    cancelFullscreenRequest();
                } else {
                    playerManager.play();
                    item.setPlaying(true);
                    scheduleFullscreenRequest();
                }
            } else {
                playClip(item);
                scheduleFullscreenRequest();
            }
        }

        private boolean isCurrentPlaying() {
            return current != null && playerManager.isPlaying();
        }

        private void playIfIdle(AudioItem item) {
            // When a selected item is already playing, nothing starts, even if the argument is a
            // different item.
            if (!isCurrentPlaying()) {
                playClip(item);
            }
        }

        private void playClip(AudioItem item) {
            AnalyticsHelper.trackAudioPlay(item.getAudio());
            // The whole loaded list is passed as the queue, with the chosen clip to play.
            playerManager.playMediaOfType(item.getAudio(), MediaType.AUDIO, audioClips);
            setCurrent(item);
        }

        private void setCurrent(AudioItem item) {
            // Clearing the previous item first leaves at most one item flagged by this method.
            if (this.current != null) {
                current.setPlaying(false);
            }
            this.current = item;
            item.setPlaying(true);
        }

        /**
         * Inside this method, current is the Media parameter, not the field. Matching items become
         * current if the session is playing, or lose their playing flag otherwise; items that do
         * not match are left unchanged.
         */
        private void syncWithMedia(Media current, boolean isPlaying) {
            for (int i = 0; i < clipItems.size(); i++) {
                AudioItem item = clipItems.get(i);
                if (item.getAudio().equals(current)) {
                    if (isPlaying) {
                        setCurrent(item);
                    } else {
                        item.setPlaying(false);
                    }
                }
            }
        }
    }

    private void scheduleFullscreenRequest() {
        // Cancelling first keeps at most one pending request, so each call restarts the 15 s wait.
        cancelFullscreenRequest();
        handler.postDelayed(fullscreenRequest, fullscreenDelayMillis);
    }

    private void cancelFullscreenRequest() {
        // Removes only pending posts of fullscreenRequest; a retry loop already started by
        // requestFullscreen keeps running.
        handler.removeCallbacks(fullscreenRequest);
    }
}
