/*
 * Backs the player screen with observable fields built from the application's shared
 * MediaPlayerController. refreshState reads a full snapshot from the player. The
 * MiniPlayerListener callbacks then update single fields, including progress ticks that respect
 * the seeking flag. A Handler hides the controls five seconds after they are shown, but only while
 * playback runs. Choosing a playlist entry either plays it directly or, in continuous mode, first
 * fetches a show wrapper. Bookmarks are toggled separately for audio and video.
 */
package app.viewmodel;

import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.widget.SeekBar;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import app.data.BookmarkModel;
import app.data.MediaRepository;

import app.adapters.PlaylistAdapter;

import playback.MiniPlayerListener;

import player.MediaPlayerController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.pritetix.RfeApplication;
import org.pritetix.misc.ItemResult;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.MediaShowWrapper;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.DateUtils;
import org.pritetix.utils.MediaShare;
import org.pritetix.utils.ResourceUtils;
import org.pritetix.utils.SchedulerProvider;
import org.pritetix.utils.analytics.AnalyticsHelper;

import app.base.BasePresenter;
import app.base.BaseView;

import app.items.PlaylistItem;

import logging.Logger;
import errors.ErrorMapper;

public class MediaPlayerViewModel extends BasePresenter<MediaPlayerViewModel.MediaPlayerView> implements PlaylistItem.Listener,

		MiniPlayerListener

{

	public final ObservableField<PlaylistAdapter> playlistAdapter = new ObservableField();

	public final ObservableField<Media> media = new ObservableField();

	public final ObservableBoolean hasPlaylist = new ObservableBoolean();

	public final ObservableBoolean isVideo = new ObservableBoolean();

	public final ObservableBoolean isBookmarked = new ObservableBoolean();

	public final ObservableBoolean isPlaying = new ObservableBoolean();

	public final ObservableBoolean isBuffering = new ObservableBoolean();

	public final ObservableBoolean isEnded = new ObservableBoolean();

	public final ObservableBoolean controlsVisible = new ObservableBoolean();

	public final ObservableBoolean keepScreenOn = new ObservableBoolean();

	public final ObservableBoolean hasNext = new ObservableBoolean(false);

	public final ObservableBoolean hasPrevious = new ObservableBoolean(false);

	/**
	 * position, durationMs and bufferedProgress hold milliseconds in the non-live path, matching
	 * seekTo and the 10000 skip steps.
	 */
	public final ObservableField<Integer> position = new ObservableField(0);

	public final ObservableField<Integer> durationMs = new ObservableField(0);

	public final ObservableField<String> durationText = new ObservableField();

	public final ObservableField<Integer> bufferedProgress = new ObservableField(0);

	public final ObservableField<String> currentTimeText = new ObservableField();

	/**
	 * Kept in one field so that showControls, onPlayerTapped and the handler all post and cancel the
	 * same Runnable instance.
	 */
	private final Runnable hideControlsTask = () -> hideControls();

	public ObservableField<Category> category = new ObservableField<>();

	public ObservableBoolean isContinuous = new ObservableBoolean(false);

	/**
	 * While true, onProgressUpdated leaves position and currentTimeText alone, so player
	 * ticks do not overwrite the position being dragged to.
	 */
	private boolean seeking;

	/**
	 * The application's shared player, captured when the presenter is constructed.
	 */
	private MediaPlayerController playerManager = RfeApplication.getInstance().getPlayer();

	/**
	 * A no-argument Handler is tied to the looper of the constructing thread, so hideControlsTask
	 * runs on that thread.
	 */
	private Handler handler = new Handler();

	/**
	 * The player's playlist with live entries removed. refreshState refreshes it, and the adapter
	 * receives it.
	 */
	private List<Media> mediaList;

	/**
	 * Removing all pending callbacks first leaves only the newest 5-second timer, so each call
	 * restarts the countdown.
	 */
	public void showControls() {

		controlsVisible.set(true);

		handler.removeCallbacksAndMessages(null);

		handler.postDelayed(hideControlsTask, 5000);

	}

	// Hides the controls only while playback is running and a context is still attached.
	private void hideControls() {

		if (isPlaying.get() && getView() != null) {

			controlsVisible.set(false);

			// The listener's callbacks do nothing; controlsVisible is already false before the
			// view starts the animation.
			getView().startAnimation(new Animation.AnimationListener() {

				@Override

				public void onAnimationEnd(Animation animation) {

				}

				@Override

				public void onAnimationRepeat(Animation animation) {

				}

				@Override

				public void onAnimationStart(Animation animation) {

				}

			});

		}

	}

	/**
	 * Rebuilds every bound field from the player's current state. It runs on prepare, on resume
	 * and after a pause request.
	 */
	public void refreshState() {

		media.set(playerManager.getCurrentMedia());

		mediaList = playerManager.getPlaylist();

		// Drops live entries through the iterator, so hasPlaylist and the adapter see only
		// non-live media.
		for (Iterator<Media> iterator = mediaList.iterator(); iterator.hasNext(); ) {

			Media item = iterator.next();

			if (item.isLive()) {

				iterator.remove();

			}

		}

		// Example: [live, A, B] becomes [A, B], so hasPlaylist is true; [live, A] becomes [A], so
		// it is false.
		hasPlaylist.set(mediaList != null && mediaList.size() > 1);

		isPlaying.set(!playerManager.isPaused() && playerManager.isPrepared());

		isBuffering.set(playerManager.isBuffering());

		category.set(playerManager.getCategory());

		hasPrevious.set(playerManager.isPreviousEnabled());

		hasNext.set(playerManager.isNextEnabled());

		isContinuous.set(playerManager.isContinuous());

		// Must run before updatePlaylistAdapter, which passes !isVideo as the audio-mode flag.
		updateVideoFlag();

		updatePlaylistAdapter();

		if (playerManager.isLive()) {

			durationMs.set(media.get().getDuration());

			durationText.set(media.get().getFormattedDuration());

			// The elapsed time since publication is capped at the duration times 1000. Example:
			// published 90000 ms ago with a duration of 60 gives min(90000, 60000) = 60000.
			currentTimeText.set(DateUtils.formatDuration(Math.min(System.currentTimeMillis() - media.get().getPubDateTimestamp(), media.get().getDuration() * 1000)));

			position.set(DateUtils.getLivePosition(media.get()));

		} else {

			durationMs.set(playerManager.getDuration());

			durationText.set(DateUtils.formatDuration(durationMs.get()));

			// Example: a duration of 200000 ms with 25 percent buffered gives 2000 × 25 = 50000.
			bufferedProgress.set((int) ((durationMs.get() / 100f) * playerManager.getBufferedPercentage()));

			position.set(playerManager.getPosition());

			// The cap keeps the time label from going past the duration.
			currentTimeText.set(DateUtils.formatDuration(Math.min(position.get(), durationMs.get())));

		}

		if (media.get() != null) {

			updateBookmarkState(media.get());

		}

	}

	/**
	 * When no media is current, isVideo keeps its previous value.
	 */
	private void updateVideoFlag() {

		if (media.get() != null) {

			if (media.get() instanceof Video) {

				isVideo.set(true);

			} else {

				isVideo.set(false);

			}

		}

	}

	/**
	 * Checks the bookmark right away, then saves or removes it in the background. Success updates
	 * isBookmarked; errors are only logged. The subscriptions are not added to the disposables.
	 */
	private void toggleAudioBookmark(final Audio audio) {

		if (!BookmarkModel.isAudioBookmarked(audio)) {

			BookmarkModel

					.saveAudio(audio)

					.compose(SchedulerProvider.applySchedulers())

					.subscribe(bookmark -> onAudioBookmarked(audio, bookmark), MediaPlayerViewModel::logAudioSaveError);

		} else {

			BookmarkModel

					.removeAudio(audio)

					.compose(SchedulerProvider.applySchedulers())

					.subscribe(deleted -> onAudioBookmarkRemoved(deleted), MediaPlayerViewModel::logAudioRemoveError);

		}

	}

	private void toggleVideoBookmark(final Video video) {

		if (!BookmarkModel.isVideoBookmarked(video)) {

			BookmarkModel

					.saveVideo(video)

					.compose(SchedulerProvider.applySchedulers())

					.subscribe(bookmark -> onVideoBookmarked(video, bookmark), MediaPlayerViewModel::logVideoSaveError);

		} else {

			BookmarkModel

					.removeVideo(video)

					.compose(SchedulerProvider.applySchedulers())

					.subscribe(deleted -> onVideoBookmarkRemoved(deleted), MediaPlayerViewModel::logVideoRemoveError);

		}

	}

	private void updateBookmarkState(Media item) {

		if (item instanceof Audio) {

			isBookmarked.set(BookmarkModel.isAudioBookmarked((Audio) item));

		} else {

			isBookmarked.set(BookmarkModel.isVideoBookmarked((Video) item));

		}

	}

	/**
	 * Needs both a current media item and a list. The first call builds the adapter with the
	 * view's layout mode and seek bar listener, so a view must be bound then. Later calls only
	 * push new values through the setters.
	 */
	private void updatePlaylistAdapter() {

		if (media.get() != null && mediaList != null) {

			if (playlistAdapter.get() == null) {

				playlistAdapter.set(new PlaylistAdapter(this, mediaList, media.get(), !isVideo.get(), getView().getLayoutMode(), this, getView().getSeekBarListener(), playerManager.isLive(), playerManager.getCategory(), playerManager.isContinuous()));

			} else {

				playlistAdapter.get().setMediaList(mediaList);

				playlistAdapter.get().setCurrentMedia(media.get());

				playlistAdapter.get().setAudioMode(!isVideo.get());

				playlistAdapter.get().setCategory(playerManager.getCategory());

				playlistAdapter.get().setContinuous(playerManager.isContinuous());

				playlistAdapter.get().setLive(playerManager.isLive());

			}

		}

	}

	private void onAudioBookmarked(Audio audio, Bookmark bookmark) throws Throwable {

		getView().addBookmark(bookmark);

		isBookmarked.set(true);

		AnalyticsHelper.trackBookmark(audio);

	}

	private static void logAudioSaveError(Throwable throwable) throws Throwable {

		Logger.error(ErrorMapper.map(throwable));

	}

	private void onAudioBookmarkRemoved(Boolean deleted) throws Throwable {

		isBookmarked.set(false);

	}

	private static void logAudioRemoveError(Throwable throwable) throws Throwable {

		Logger.error(ErrorMapper.map(throwable));

	}

	private void onVideoBookmarkRemoved(Boolean deleted) throws Throwable {

		isBookmarked.set(false);

	}

	private static void logVideoRemoveError(Throwable throwable) throws Throwable {

		Logger.error(ErrorMapper.map(throwable));

	}

	private void onVideoBookmarked(Video video, Bookmark bookmark) throws Throwable {

		getView().addBookmark(bookmark);

		isBookmarked.set(true);

		AnalyticsHelper.trackBookmark(video);

	}

	private static void logVideoSaveError(Throwable throwable) throws Throwable {

		Logger.error(ErrorMapper.map(throwable));

	}

	@Override

	public void onCategorySelected(Category category, boolean messageServiceEnabled) {

		getView().setCategory(category, messageServiceEnabled);

	}

	public void closeMenu() {

		getView().close();

	}

	public void openPlaylist() {

		getView().openPlaylistView();

	}

	public MiniPlayerListener getPlayerListener() {

		return this;

	}

	public MediaPlayerController getPlayerManager() {

		return playerManager;

	}

	@Override

	public void onMiniPlayerHidden() {

		getView().close();

	}

	@Override

	public void onPlayerPrepared() {

		refreshState();

	}

	@Override

	public void onProgressUpdated(int duration, int currentPosition, int bufferedPercentage) {

		// The live branch ignores the callback arguments. Unlike refreshState, it does not cap the
		// elapsed time at the duration.
		if (playerManager.isLive()) {

			durationMs.set(media.get().getDuration());

			durationText.set(media.get().getFormattedDuration());

			currentTimeText.set(DateUtils.formatDuration(System.currentTimeMillis() - media.get().getPubDateTimestamp()));

			position.set(DateUtils.getLivePosition(media.get()));

		} else {

			durationMs.set(duration);

			durationText.set(DateUtils.formatDuration(duration));

			bufferedProgress.set((int) ((duration / 100f) * bufferedPercentage));

			// While a drag is in progress, duration and buffer still update, but position and the
			// time label stay at the dragged value.
			if (!seeking) {

				position.set(currentPosition);

				currentTimeText.set(DateUtils.formatDuration(Math.min(currentPosition, duration)));

			}

		}

	}

	@Override

	public void onSpeedChanged(float speed) {

		getView().setSpeed(speed);

	}

	@Override

	public void onPlaybackStarted() {

		// isPlaying is set after showControls. The hide task runs five seconds later and by then
		// sees playback as running.
		showControls();

		isPlaying.set(true);

	}

	@Override

	public void onPlaybackPaused() {

		isPlaying.set(false);

		isBuffering.set(false);

	}

	@Override

	public void onPlaybackEnded() {

		isEnded.set(true);

	}

	public void onPlaybackResumed() {

		refreshState();

	}

	@Override

	public void onMediaSelected(Media selected) {

		// True when the selection differs from the current media by id, or when either one is
		// null. Selecting the current item again stops playback instead.
		if (selected == null || media.get() == null || selected.getId() != media.get().getId()) {

			isEnded.set(false);

			isBuffering.set(true);

			if (isContinuous.get()) {

				// If the wrapper request fails, onErrorReturn builds a wrapper locally from the
				// selection, the current category and the adapter's playlist, so playback still
				// starts.
				addDisposable(

						MediaRepository.getRelatedShowWrapper(selected)

								.onErrorReturn(throwable -> createShowWrapper(selected, throwable))

								.compose(SchedulerProvider.applySchedulers())

								.subscribe(wrapper -> playShow(selected, wrapper), MediaPlayerViewModel::logShowError)

				);

			} else {

				// Outside continuous mode, the adapter's playlist is played from the item's saved
				// progress, held back from the end.
				RfeApplication.getInstance().getPlayer().play(selected, playlistAdapter.get().getPlaylist(), selected.getProgressInMillsWithLimitBeforeEnd());

			}

		} else {

			getView().stopPlayback();

		}

	}

	@Override

	public void onMediaRemoved(Media media) {

	}

	@Override

	public void onMediaChanged(Media item) {

	}

	@Override

	public void onBindView(MediaPlayerViewModel.MediaPlayerView view) {

		super.onBindView(view);

		if (playlistAdapter.get() != null) {

			playlistAdapter.get().updateLayout(getView().getLayoutMode(), playerManager.isLive());

		}

	}

	public void onPauseRequested() {

		// refreshState then reads isBuffering from the player again, so the true set here lasts
		// only until that call.
		isBuffering.set(true);

		getView().pause();

		refreshState();

	}

	/**
	 * Uses the player's current media, not the media field. Anything that is not Audio is handled
	 * as Video.
	 */
	public void onBookmarkClicked() {

		Media current = playerManager.getCurrentMedia();

		if (current != null) {

			if (current instanceof Audio) {

				toggleAudioBookmark((Audio) current);

			} else {

				toggleVideoBookmark((Video) current);

			}

		}

	}

	public void onNextClicked() {

		if (!isBuffering.get() && playerManager.isPrepared()) {

			getView().refresh();

		}

	}

	public void onPreviousClicked() {

		if (playerManager.isPreviousEnabled()) {

			playerManager.skipToPrevious();

		}

	}

	public void onPlayPauseClicked() {

		// Pausing cancels the pending hide, so the controls stay visible while paused. Playing
		// restarts the timer. An unprepared player starts the current media from 0 as a one-item
		// list.
		if (isPlaying.get()) {

			handler.removeCallbacksAndMessages(null);

			playerManager.pause();

		} else {

			showControls();

			if (playerManager.isPrepared()) {

				playerManager.resume();

			} else {

				playerManager.play(playerManager.getCurrentMedia(), new ArrayList(Collections.singletonList(playerManager.getCurrentMedia())), 0);

			}

		}

	}

	public void onPlayerTapped() {

		// The pending hide is cancelled first. If the controls are visible, the same task is
		// posted to run next; it hides them only while playing. Otherwise the controls are shown
		// and the timer restarts.
		handler.removeCallbacksAndMessages(null);

		if (controlsVisible.get()) {

			handler.post(hideControlsTask);

		} else {

			showControls();

		}

	}

	@Override

	public void onCreate(Bundle arguments, Bundle savedState) {

		super.onCreate(arguments, savedState);

		// Labels start at a formatted zero, so they have text before the player reports anything.
		currentTimeText.set(DateUtils.formatDuration(0));

		durationText.set(DateUtils.formatDuration(0));

		keepScreenOn.set(AppUtils.isTablet());

	}

	public void onSkipToNextClicked() {

		if (playerManager.isNextEnabled()) {

			playerManager.skipToNext();

		}

	}

	public void onShareClicked() {

		MediaShare.share(ResourceUtils.getContext(), media.get());

	}

	public void onStopClicked() {

		getView().stopPlayback();

	}

	public void onSkipBackClicked() {

		AnalyticsHelper.trackSkipBack(media.get());

		// Example: at position 7000 this seeks to max(-3000, 0) = 0; at 25000 it seeks to 15000.
		playerManager.seekTo(Math.max(playerManager.getPosition() - 10000, 0));

	}

	public void onSkipForwardClicked() {

		AnalyticsHelper.trackSkipForward(media.get());

		// Example: at 95000 of a 100000 duration this seeks to min(105000, 100000) = 100000.
		playerManager.seekTo(Math.min(playerManager.getPosition() + 10000, playerManager.getDuration()));

	}

	/**
	 * Switches the guard in onProgressUpdated. It must be set back to false, or position stops
	 * following playback.
	 */
	public void setSeeking(boolean enabled) {

		seeking = enabled;

	}

	public interface MediaPlayerView extends BaseView {

		void stopPlayback();

		void pause();

		void close();

		void openPlaylistView();

		void setSpeed(float speed);

		void refresh();

		SeekBar.OnSeekBarChangeListener getSeekBarListener();

		void addBookmark(Bookmark bookmark);

		void setCategory(Category category, boolean messageServiceEnabled);

		void startAnimation(Animation.AnimationListener animationListener);

		int getLayoutMode();

	}

	/**
	 * The error is ignored. The fallback wrapper uses the current category and the adapter's
	 * playlist, so the adapter must exist.
	 */
	private MediaShowWrapper createShowWrapper(Media selected, Throwable throwable) throws Throwable {

		return new MediaShowWrapper(selected, new ItemResult(category.get()), playlistAdapter.get().getPlaylist());

	}

	/**
	 * Starts from the item's full saved progress, without the before-end limit used in the
	 * direct-play path.
	 */
	private static void playShow(Media selected, MediaShowWrapper mediaShowWrapper) throws Throwable {

		RfeApplication.getInstance().getPlayer().play(mediaShowWrapper, selected.getProgressInMillis());

	}

	private static void logShowError(Throwable t) throws Throwable {

		Logger.error(ErrorMapper.map(t));

	}

}
