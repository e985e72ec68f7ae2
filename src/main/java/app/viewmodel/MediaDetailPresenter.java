package app.viewmodel;

import android.os.Bundle;

import androidx.databinding.ObservableField;

import app.errors.ErrorMapper;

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

import app.logging.Logger;

import app.base.BasePresenter;
import app.base.BaseView;

/**
 * Shows one media item with the other episodes of its show and listens to the player to update
 * which episode is current.
 */
public class MediaDetailPresenter extends BasePresenter<MediaDetailPresenter.MediaDetailView>
    implements MediaEpisodeHolder.EpisodeListener, MiniPlayerListener {

    public final ObservableField<MediaEpisodesAdapter> adapter = new ObservableField<>();

    private MediaPlayerController player;

    private Media media;

    public Media getMedia() {
        return media;
    }

    /**
     * Returns the same media as getMedia(), not the player's current media.
     */
    public Media getPlayingMedia() {
        return media;
    }

    /**
     * Requires media to be non-null.
     */
    public boolean isAudioMedia() {
        return media.isAudio();
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        // Media comes only from "ARG_MEDIA" in the saved state; without it the field stays null
        // and loadMedia passes null on.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("ARG_MEDIA") ) {
                media = savedInstanceState.getParcelable("ARG_MEDIA");
            }
        }

        // Must come before loadMedia, because onMediaLoaded reads the player's current media.
        player = RfeApplication.getInstance().getMediaPlayer();

        loadMedia();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.c().r(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getStateView().setState(state);
    }

    public void loadMedia() {
        getStateView().showProgress();
        state = "progress";
        subscribe(MediaRepository.getRelatedShowWrapper(media)
            .k(SchedulerProvider.applySchedulers())
            .h0(this::onMediaLoaded, this::onLoadError));
    }

    @Override
    public void onViewAttached(MediaDetailPresenter.MediaDetailView view) {
        super.onViewAttached(view);
        player = RfeApplication.getInstance().getMediaPlayer();
        if (adapter.get() != null) {
            adapter.get().setHeaderVisible(getHost().isHeaderVisible());
        }
    }


    public void onLoadError(Throwable t) {
        Logger.log(ErrorMapper.map(t));
        getStateView().showOffline();
        state = "offline";
    }

    @Override
    public void onBookmarkClicked(Media media) {
        // The analytics event is recorded only after the save succeeds. This subscription is not
        // passed to subscribe() or addDisposable.
        BookmarkModel.saveMedia(media)
            .k(SchedulerProvider.applySchedulers())
            .h0(bookmark -> onBookmarked(media, bookmark), MediaDetailPresenter::logError);
    }

    private void onBookmarked(Media media, Bookmark bookmark) throws Throwable {
        getView().showBookmark(bookmark);
        AnalyticsHelper.trackMediaBookmarked(media);
    }

    private static void logError(Throwable t) throws Throwable {
        Logger.log(ErrorMapper.map(t));
    }

    @Override
    public void onMediaChanged() {
        refreshAdapter();
    }

    public void onMediaLoaded(MediaShowWrapper mediaShowWrapper) {
        if (adapter.get() == null) {
            // On first load the shown media is removed from the list returned by getPlaylist() so
            // it is not also listed as an episode; later loads pass replaceEpisodes the full
            // playlist.
            List<Media> playlist = mediaShowWrapper.getPlaylist();
            playlist.remove(mediaShowWrapper.getMedia());
            adapter.set(new MediaEpisodesAdapter(mediaShowWrapper.getMedia(), playlist,
                player.getCurrentMedia(), mediaShowWrapper.getShow(), mediaShowWrapper.getMedia().isAudio(),
                getHost().isHeaderVisible(), this));
        } else {
            adapter.get().replaceEpisodes(mediaShowWrapper.getPlaylist());
        }
        getStateView().showContent();
        state = "content";
    }

    /**
     * Does nothing until the first load has created the adapter.
     */
    public void refreshAdapter() {
        if (adapter.get() != null) {
            Media currentMedia = player.getCurrentMedia();
            adapter.get().setCurrentMedia(currentMedia);
            adapter.get().notifyDataSetChanged();
        }
    }

    @Override
    public void onMediaSelected(Media media) {
        getView().showMedia(media);
    }

    @Override
    public void onMediaClicked(Media media) {
        getView().openMedia(media);
    }

    @Override
    public void onCategoryToggled(Category category, boolean isChecked) {
        getView().setCategoryChecked(category, isChecked);
    }

    /**
     * Only media change, reload and previous update the adapter; other player callbacks are
     * ignored.
     */
    @Override
    public void onNext() {

    }

    @Override
    public void onReload() {
        refreshAdapter();
    }

    @Override
    public void onPrevious() {
        refreshAdapter();
    }

    @Override
    public void onProgress(int duration, int currentPosition, int bufferedPercentage) {

    }

    @Override
    public void onVolumeChanged(float volume) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onBufferStart() {

    }

    public MiniPlayerListener getPlayerCallback() {
        return this;
    }

    public interface MediaDetailView extends BaseView {
        void showBookmark(Bookmark bookmark);
        void openMedia(Media media);
        void showMedia(Media media);
        void setCategoryChecked(Category category, boolean isChecked);
    }

}
