/*
 * Shows one media item together with the other episodes of its show. onCreate takes the media from
 * the arguments and the shared player from the application. loadMedia then fetches the related
 * show, and onMediaLoaded builds or updates the episode adapter. The player callbacks for
 * prepared, proxy connected and playback started all push the player's current media into the
 * adapter through refreshAdapter. Episode actions such as play, share, bookmark and category
 * toggles are forwarded to the view, and the load state string is restored on resume.
 */
package app.viewmodel;

import android.os.Bundle;

import androidx.databinding.ObservableField;

import errors.ErrorMapper;

import app.data.BookmarkModel;
import app.data.MediaRepository;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.pritetix.RfeApplication;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.MediaShowWrapper;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.SchedulerProvider;

import app.adapters.MediaEpisodesAdapter;

import app.holders.MediaEpisodeHolder;

import playback.MiniPlayerListener;
import player.MediaPlayerController;

import logging.Logger;

import app.base.BasePresenter;
import app.base.BaseView;

public class MediaDetailPresenter extends BasePresenter<MediaDetailPresenter.MediaDetailView>
    implements MediaEpisodeHolder.EpisodeListener, MiniPlayerListener {

    public final ObservableField<MediaEpisodesAdapter> adapter = new ObservableField<>();

    private MediaPlayerController player;

    private Media media;

    public Media getMedia() {
        return media;
    }

    /**
     * Returns the screen's media, not the player's current media.
     */
    public Media getPlayingMedia() {
        return media;
    }

    public boolean isAudioMedia() {
        // Requires media to be non-null.
        return media.isAudio();
    }

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        // Media comes only from "ARG_MEDIA" in the arguments; without it the field stays null
        // and loadMedia passes null on.
        if (arguments != null) {
            if (arguments.containsKey("ARG_MEDIA") ) {
                media = arguments.getParcelable("ARG_MEDIA");
            }
        }

        player = RfeApplication.getInstance().getPlayer();

        loadMedia();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getStateView().setState(state);
    }

    /**
     * Loads the media's show again unless it is loaded or loading.
     */
    public void loadIfNeeded() {
        // The "progress" check relies on loadMedia setting state before it subscribes.
        if (adapter.get() == null && !"progress".equals(state)) {
            loadMedia();
        }
    }

    public void loadMedia() {
        // Progress is shown on every call, reloads included. The request is held by addDisposable
        // and ends in onMediaLoaded or onLoadError.
        getStateView().showProgress();
        state = "progress";
        addDisposable(MediaRepository.getRelatedShowWrapper(media)
            .compose(SchedulerProvider.applySchedulers())
            .subscribe(this::onMediaLoaded, this::onLoadError));
    }

    @Override
    public void onBindView(MediaDetailPresenter.MediaDetailView view) {
        super.onBindView(view);
        // The player is fetched from the application again on every bind, and an existing adapter
        // is told whether the view now shows the header.
        player = RfeApplication.getInstance().getPlayer();
        if (adapter.get() != null) {
            adapter.get().setHeaderVisible(getView().isHeaderVisible());
        }
    }


    public void onLoadError(Throwable t) {
        Logger.error(ErrorMapper.map(t));
        getStateView().showOffline();
        state = "offline";
    }

    @Override
    public void addBookmark(Media media) {
        // This subscription is not added to the presenter's disposables. On success the view shows
        // the bookmark and then analytics records it; a failure is only logged.
        BookmarkModel.saveMedia(media)
            .compose(SchedulerProvider.applySchedulers())
            .subscribe(bookmark -> onBookmarked(media, bookmark), MediaDetailPresenter::logError);
    }

    private void onBookmarked(Media media, Bookmark bookmark) throws Throwable {
        getView().showBookmarkAdded(bookmark);
        AnalyticsHelper.trackMediaBookmarked(media);
    }

    private static void logError(Throwable t) throws Throwable {
        Logger.error(ErrorMapper.map(t));
    }

    @Override
    public void onPlayerPrepared() {
        refreshAdapter();
    }

    public void onMediaLoaded(MediaShowWrapper mediaShowWrapper) {
        if (adapter.get() == null) {
            // The show's own media is removed from its playlist, matched by equals, and passed to
            // the adapter separately as its first argument. Audio mode, header visibility and the
            // player's current media are fixed when the adapter is built.
            List<Media> playlist = mediaShowWrapper.getPlaylist();
            playlist.remove(mediaShowWrapper.getMedia());
            adapter.set(new MediaEpisodesAdapter(mediaShowWrapper.getMedia(), playlist,
                player.getCurrentMedia(), mediaShowWrapper.getShow(), mediaShowWrapper.getMedia().isAudio(),
                getView().isHeaderVisible(), this));
        } else {
            // A reload passes the playlist as returned, with the show's media still in it.
            adapter.get().replaceEpisodes(mediaShowWrapper.getPlaylist());
        }
        getStateView().showContent();
        state = "content";
    }

    public void refreshAdapter() {
        // Before the first load there is no adapter and nothing happens. Otherwise the player's
        // current media is pushed in and every row is redrawn, so each row reflects the new
        // current media.
        if (adapter.get() != null) {
            Media currentMedia = player.getCurrentMedia();
            adapter.get().setCurrentMedia(currentMedia);
            adapter.get().notifyDataSetChanged();
        }
    }

    @Override
    public void onMediaShare(Media media) {
        getView().shareMedia(media);
    }

    @Override
    public void onMediaPlay(Media media) {
        getView().openMedia(media);
    }

    @Override
    public void onCategoryChecked(Category category, boolean isChecked) {
        getView().setCategoryChecked(category, isChecked);
    }

    public void onNext() {

    }

    @Override
    public void onProxyConnected() {
        refreshAdapter();
    }

    @Override
    public void onPlaybackStarted() {
        refreshAdapter();
    }

    public void onProgress(int duration, int currentPosition, int bufferedPercentage) {

    }

    public void onVolumeChanged(float volume) {

    }

    public void onPause() {

    }

    public void onPlay() {

    }

    public void onBufferStart() {

    }

    public MiniPlayerListener getPlayerCallback() {
        return this;
    }

    public interface MediaDetailView extends BaseView {
        void showBookmarkAdded(Bookmark bookmark);
        void openMedia(Media media);
        void shareMedia(Media media);
        void setCategoryChecked(Category category, boolean isChecked);

        /**
         * Whether the screen shows the media's head above the list, so the list leaves it out.
         */
        boolean isHeaderVisible();
    }

}
