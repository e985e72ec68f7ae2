/*
 * Builds the TV Home page as a vertical stack of horizontal rows (live video, live audio, editors'
 * choice, latest videos, video and audio categories, popular) and keeps it current. onResume calls
 * refreshHome, which fetches a MediaOverview at once and then every minute and hands each one to
 * onHomeContent. onHomeContent fills, refills or removes rows through the show methods and
 * ensureRow, then tells the host fragment that data is ready. Clicks go through onItemClicked to
 * playback or detail screens, and the AppSession singleton holds the player state that is shared
 * with those screens. rowsAdapter and livePresenter are made in onViewCreated and disposables in
 * onCreate, so all three exist before the first refresh, and a proxy broadcast triggers an extra
 * refresh.
 */
package org.pritetix.leanback.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.voanews.voazh.R;

import org.pritetix.leanback.activity.AudioDetailActivity;
import org.pritetix.leanback.activity.GuidedStepActivity;
import org.pritetix.leanback.activity.PlaybackActivity;
import org.pritetix.leanback.activity.VideoDetailActivity;

import app.data.AppConfig;
import app.data.MediaOverview;
import app.data.MediaRepository;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.pritetix.leanback.model.MediaType;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.LiveAudio;
import org.pritetix.model.entity.LiveVideo;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.MessageUtils;
import org.pritetix.utils.NetworkUtils;
import org.pritetix.utils.SchedulerProvider;
import org.pritetix.utils.analytics.AnalyticsHelper;

import player.AppSession;

import logging.Logger;
import errors.ErrorMapper;

import presenter.CategoryPresenter;
import presenter.LiveAudioPresenter;
import presenter.LivePresenter;
import presenter.VideoCardPresenter;

public class HomeFragment extends RowsSupportFragment {

    /**
     * Top-level list of ListRows. Each field below is the item adapter inside one of these rows,
     * or null while that row is not shown.
     */
    private ArrayObjectAdapter rowsAdapter;
    private ArrayObjectAdapter liveVideoRow;
    private ArrayObjectAdapter liveAudioRow;
    private ArrayObjectAdapter editorsChoiceRow;
    private ArrayObjectAdapter latestVideosRow;
    private ArrayObjectAdapter videoCategoryRow;
    private ArrayObjectAdapter audioCategoryRow;
    private ArrayObjectAdapter popularRow;

    /**
     * One instance serves the live video row, so setLiveVideo in showLiveRows reaches the
     * presenter that row really uses.
     */
    private LivePresenter livePresenter;
    private CompositeDisposable disposables;
    /**
     * The current polling subscription, kept so refreshHome can remove it before starting another.
     */
    private Disposable refreshDisposable;

    /**
     * Live video that onResume puts back into AppSession. It is set only when exactly one live
     * video is offered.
     */
    private LiveVideo pendingLiveVideo;

    private final OnItemViewClickedListener itemClickListener =
            this::onItemClicked;

    /**
     * Loads Home again once the proxy has connected, as the phone's Home does, so a first load
     * that went out before the tunnel was chosen is followed by one through it.
     */
    private final BroadcastReceiver proxyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as false, so only an explicit enabled flag triggers a refresh.
            if (intent.getBooleanExtra("proxy-enabled", false)) {
                refreshHome();
            }
        }
    };

    /**
     * Lets ensureRow build a presenter only when the row is first created.
     */
    private interface PresenterFactory {
        Presenter create();
    }

    private void showAudioCategories(List<Category> categories) {
        // The row is refilled when it doesn't exist, the incoming list is empty, the row is empty,
        // or the first items differ. Later items are not compared: shown [A, B] with incoming [A,
        // C] stays as is, while incoming [D, A] clears the row and refills it. An empty list
        // empties the row but keeps its header.
        if (audioCategoryRow == null || categories.size() <= 0 ||
                audioCategoryRow.size() <= 0 || !audioCategoryRow.get(0).equals(categories.get(0))) {
            audioCategoryRow = ensureRow(audioCategoryRow, R.string.navigation_audio,
                    this::createAudioCategoryPresenter, categories, false);
        }
    }

    private void showLatestVideos(List<Video> videos) {
        // Same refill rule as showAudioCategories, keyed on the first video.
        if (latestVideosRow == null || videos.size() <= 0
                || latestVideosRow.size() <= 0 || !latestVideosRow.get(0).equals(videos.get(0))) {
            latestVideosRow = ensureRow(latestVideosRow, R.string.tv_latest_videos,
                    this::createLatestVideoPresenter, videos, false);
        }
    }

    /**
     * Both live rows are inserted at index 0, audio first, so on a fresh build the video row ends
     * up above the audio row.
     */
    private void showLiveRows(List<LiveVideo> liveVideos, List<LiveAudio> liveAudios) {
        if (liveAudios != null && !liveAudios.isEmpty()) {
            liveAudioRow = ensureRow(liveAudioRow, R.string.live_feed_listen_live,
                    this::createLiveAudioPresenter, liveAudios, true);
        } else {
            // removeRow finds no match for a null adapter and does nothing, so this runs whether
            // or not the row was shown.
            removeRow(liveAudioRow);
            liveAudioRow = null;
        }

        if (liveVideos != null && !liveVideos.isEmpty()) {
            LiveVideo playingLiveVideo = liveVideos.get(0);
            boolean isSingle = liveVideos.size() == 1;
            liveVideoRow = ensureRow(liveVideoRow, R.string.media_now_playing,
                    this::createLivePresenter, liveVideos, true);
            // With exactly one live video it autoplays only if AppSession has no live media yet.
            // With several, nothing starts and pendingLiveVideo is cleared, so onResume does not
            // restart an earlier stream.
            if (isSingle) {
                pendingLiveVideo = playingLiveVideo;
                livePresenter.setLiveVideo(playingLiveVideo);
                if (AppSession.getInstance().getLiveMedia() == null) {
                    AppSession.getInstance().setLiveMedia(playingLiveVideo);
                    AppSession.getInstance().play();
                }
            } else {
                pendingLiveVideo = null;
            }
        } else {
            // An empty live list removes the row and stops playback only when the session is not
            // live or its live offset is -120 or lower. Otherwise the row and the current stream
            // stay.
            if (!AppSession.getInstance().isLiveActive() || AppSession.getInstance().getLiveOffset() <= -2 * 60) {
                pendingLiveVideo = null;
                removeRow(liveVideoRow);
                liveVideoRow = null;
                AppSession.getInstance().setLiveMedia(null);
                AppSession.getInstance().pause();
            }
        }
    }

    private void showPopularVideos(List<Video> videos) {
        if (popularRow == null || videos.size() <= 0
                || popularRow.size() <= 0 || !popularRow.get(0).equals(videos.get(0))) {
            popularRow = ensureRow(popularRow, R.string.home_most_popular_title,
                    this::createPopularVideoPresenter, videos, false);
        }
    }

    private void showEditorsChoice(List<Video> videos) {
        if (editorsChoiceRow == null || videos.size() <= 0
                || editorsChoiceRow.size() <= 0 || !editorsChoiceRow.get(0).equals(videos.get(0))) {
            editorsChoiceRow = ensureRow(editorsChoiceRow, R.string.home_editors_choice_title,
                    this::createEditorsChoicePresenter, videos, false);
        }
    }

    private void showVideoCategories(List<Category> categories) {
        if (videoCategoryRow == null || categories.size() <= 0 ||
                videoCategoryRow.size() <= 0 || !videoCategoryRow.get(0).equals(categories.get(0))) {
            videoCategoryRow = ensureRow(videoCategoryRow, R.string.navigation_video,
                    this::createVideoCategoryPresenter, categories, false);
        }
    }

    /**
     * Removes the ListRow whose item adapter equals the given one; with no match rowsAdapter is
     * left unchanged. Every entry is cast to ListRow, which holds because ensureRow adds only
     * ListRows.
     */
    private void removeRow(ArrayObjectAdapter adapter) {
        int index = -1;
        for (int i = 0; i < rowsAdapter.size(); i++) {
            if (((ListRow) rowsAdapter.get(i)).getAdapter().equals(adapter)) {
                index = i;
                break;
            }
        }

        if (index > -1) {
            rowsAdapter.removeItems(index, 1);
        }
    }

    /**
     * Makes the adapter and its titled ListRow only when adapter is null, placing the row at index
     * 0 if asFirst and at the end otherwise. Every call then replaces the row's contents with
     * collection. Callers must store the returned adapter, because on first use it is a new
     * object.
     */
    private ArrayObjectAdapter ensureRow(ArrayObjectAdapter adapter,
                                           @StringRes int titleResId,
                                           @NonNull PresenterFactory presenterFactory,
                                           @NonNull Collection collection,
                                           boolean asFirst) {
        if (adapter == null) {
            adapter = new ArrayObjectAdapter(presenterFactory.create());
            if (asFirst) {
                rowsAdapter.add(0, new ListRow(new HeaderItem(getString(titleResId)), adapter));
            } else {
                rowsAdapter.add(new ListRow(new HeaderItem(getString(titleResId)), adapter));
            }
        }
        adapter.clear();
        adapter.addAll(0, collection);
        return adapter;
    }

    /**
     * Turns each interval tick into one repository request; the tick count is not used.
     */
    private static ObservableSource<MediaOverview> fetchHome(Long ignored) throws Throwable {
        return MediaRepository.getMediaOverview();
    }

    private void onItemClicked(Presenter.ViewHolder itemViewHolder,
                                            Object item,
                                            RowPresenter.ViewHolder rowViewHolder,
                                            Row row) {
        if (NetworkUtils.isConnected(requireContext())) {
            // Both category rows hold Category items, so further down the identity of the row's
            // adapter decides whether a category opens video or audio details.
            ArrayObjectAdapter parentAdapter = (ArrayObjectAdapter) ((ListRow) row).getAdapter();
            if (item instanceof LiveVideo) {
                // A live item resets the session before the new live media is set and played, then
                // the player screen opens.
                AppSession.getInstance().reset();
                AppSession.getInstance().setLiveMedia((LiveVideo) item);
                AppSession.getInstance().play();
                startActivity(new Intent(requireContext(), PlaybackActivity.class));
            } else if (item instanceof LiveAudio) {
                AppSession.getInstance().reset();
                AppSession.getInstance().setLiveMedia((LiveAudio) item);
                AppSession.getInstance().play();
                startActivity(new Intent(requireContext(), PlaybackActivity.class));
            } else if (item instanceof Video) {
                Video video = (Video) item;
                // The whole row becomes the playlist, starting at the clicked video.
                AppSession.getInstance().setPlaylist(video, MediaType.HOME, parentAdapter.unmodifiableList());
                // A partly watched video first asks whether to resume it.
                startActivity(video.getProgressInMillsWithLimitBeforeEnd() > 0
                        ? GuidedStepActivity.createScreenIntent(requireContext(), GuidedStepActivity.RESUME_DIALOG).putExtra("arg_media", (Parcelable) video)
                        : new Intent(requireContext(), VideoDetailActivity.class));
            } else if (item instanceof Category) {
                Category category = (Category) item;
                if (parentAdapter == videoCategoryRow) {
                    startActivity(VideoDetailActivity.createIntent(requireContext(), category));
                } else if (parentAdapter == audioCategoryRow) {
                    startActivity(AudioDetailActivity.createIntent(requireContext(), category));
                }
            }
        } else {
            // Offline, nothing opens and only a message is shown.
            MessageUtils.showMessage(getActivity(), R.string.info_panel_no_internet);
        }
    }

    private Presenter createAudioCategoryPresenter() {
        return new CategoryPresenter(requireContext());
    }

    private Presenter createLatestVideoPresenter() {
        return new VideoCardPresenter(requireContext());
    }

    private Presenter createLiveAudioPresenter() {
        return new LiveAudioPresenter(requireContext());
    }

    /**
     * Returns the shared instance instead of a new one, so livePresenter must already exist when
     * the live row is built.
     */
    private Presenter createLivePresenter() {
        return livePresenter;
    }

    private Presenter createPopularVideoPresenter() {
        return new VideoCardPresenter(requireContext());
    }

    private Presenter createEditorsChoicePresenter() {
        return new VideoCardPresenter(requireContext());
    }

    private Presenter createVideoCategoryPresenter() {
        return CategoryPresenter.forVideo(requireContext());
    }

    public void onLoadError(Throwable throwable) {
        Logger.error(ErrorMapper.describe(throwable));
    }

    /**
     * Live rows are updated on every result, even when both live lists are empty, so stale live
     * rows can be removed. Other rows update only for a non-empty list (editors' choice needs only
     * non-null), so a missing list leaves the previous row in place. Category rows also need the
     * current service to offer that content type. notifyDataReady tells the browse host that the
     * page can be shown.
     */
    public void onHomeContent(MediaOverview homeContent) {
        showLiveRows(homeContent.getLiveVideos(), homeContent.getLiveAudios());
        if (homeContent.getEditorsChoice() != null) {
            showEditorsChoice(homeContent.getEditorsChoice());
        }

        if (homeContent.getLatestVideos() != null && !homeContent.getLatestVideos().isEmpty()) {
            showLatestVideos(homeContent.getLatestVideos());
        }

        if (AppConfig.getCurrentService().hasVideoContent()) {
            if (homeContent.getVideoCategories() != null && !homeContent.getVideoCategories().isEmpty()) {
                showVideoCategories(homeContent.getVideoCategories());
            }
        }

        if (AppConfig.getCurrentService().hasAudioContent()) {
            if (homeContent.getAudioCategories() != null && !homeContent.getAudioCategories().isEmpty()) {
                showAudioCategories(homeContent.getAudioCategories());
            }
        }

        if (homeContent.getPopularVideos() != null && !homeContent.getPopularVideos().isEmpty()) {
            showPopularVideos(homeContent.getPopularVideos());
        }

        getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());
    }

    @Override
    public void setExpand(boolean expand) {
        // Passes true whatever the caller asks, so the rows always use the expanded layout.
        super.setExpand(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made once per fragment life, so refreshHome can add to it on every resume and onDestroy
        // disposes it once.
        disposables = new CompositeDisposable();
        setOnItemViewClickedListener(itemClickListener);
        // Registered for the whole fragment life, matched by the unregister in onDestroy.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(proxyReceiver,
                new IntentFilter("proxy-connecting-finished"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(proxyReceiver);
        // Disposing the composite ends the polling, and anything added to it later is disposed
        // immediately.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only live video is paused on leaving, but the session is released whatever media it
        // holds.
        if (AppSession.getInstance().getLiveMedia() instanceof LiveVideo) {
            AppSession.getInstance().pause();
        }

        AppSession.getInstance().release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return, live video resumes playing and live audio stays paused.
        Media activeMedia = AppSession.getInstance().getCurrentMedia();
        if (activeMedia != null) {
            if (activeMedia instanceof LiveVideo) {
                AppSession.getInstance().play();
            } else if (activeMedia instanceof LiveAudio) {
                AppSession.getInstance().pause();
            }
        }

        // Restores the single live stream chosen by the last showLiveRows, in case other media
        // took the session while away.
        if (pendingLiveVideo != null) {
            AppSession.getInstance().setLiveMedia(pendingLiveVideo);
            AppSession.getInstance().play();
        }

        // Restarts polling on every resume, with an immediate first fetch.
        refreshHome();

        if (!AppSession.getInstance().isInitialized()) {
            AppSession.getInstance().initialize();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must exist before the first result of refreshHome, since ensureRow and removeRow use it.
        // onViewCreated runs before onResume.
        rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter(FocusHighlight.ZOOM_FACTOR_SMALL));
        livePresenter = new LivePresenter(requireContext());

        AnalyticsHelper.trackTvHomeScreen();
        setAdapter(rowsAdapter);
    }

    public void refreshHome() {
        // Auto refresh for Home screen every minute
        if (refreshDisposable != null) {
            // refreshHome runs on every onResume, so the earlier subscription is removed from
            // disposables, which disposes it, before a new one replaces it.
            disposables.remove(refreshDisposable);
        }

        // interval(0, 1, MINUTES) fires at once and then each minute. An error is only logged and
        // ends this subscription until refreshHome runs again.
        refreshDisposable = Observable.interval(0, 1, TimeUnit.MINUTES)
                .flatMap(HomeFragment::fetchHome)
                .compose(SchedulerProvider.applySchedulers())
                .subscribe(this::onHomeContent, this::onLoadError);
        disposables.add(refreshDisposable);
    }
}
