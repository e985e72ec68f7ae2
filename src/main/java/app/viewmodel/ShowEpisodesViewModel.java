/*
 * Presents the audio episodes of one show. onCreate reads the show Category, asks ShowWatchStore
 * whether the show is followed and loads the clips; date picks and play clicks reload them later.
 * The first loaded clip fills the header fields, and the list lives in a ShowDetailAdapter created
 * once and updated afterwards. Play, load-more, bookmark and share actions come back through the
 * listener interfaces and are forwarded to the navigator. Follow state flips before the store
 * answers, and a ShowUncheckedEvent on EventBus keeps subscribers showing the same category in
 * step.
 */
package app.viewmodel;

import android.os.Bundle;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableLong;

import com.voanews.voazh.R;

import errors.ErrorMapper;

import playback.MiniPlayerListener;

import app.data.BookmarkModel;
import app.data.MediaRepository;
import app.data.ShowWatchStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.pritetix.RfeApplication;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.DateUtils;
import org.pritetix.utils.ResourceUtils;
import org.pritetix.utils.SchedulerProvider;
import org.pritetix.utils.analytics.AnalyticsHelper;

import player.MediaPlayerController;

import events.ShowUncheckedEvent;

import app.base.BasePresenter;
import app.base.BaseView;

import app.adapters.ShowDetailAdapter;

import app.holders.MediaEpisodeHolder;
import items.PlaybackStateListener;

import logging.Logger;

public class ShowEpisodesViewModel extends BasePresenter<ShowEpisodesViewModel.ShowEpisodesNavigator>
        implements MediaEpisodeHolder.EpisodeListener,
        ShowDetailAdapter.ShowDetailListener,
        MiniPlayerListener,
        PlaybackStateListener {
    /**
     * Created on the first non-empty or header-backed load and then updated in place, so the list
     * keeps the same adapter object.
     */
    public final ObservableField<ShowDetailAdapter<Audio>> adapter = new ObservableField<>();
    public final ObservableField<String> dateText = new ObservableField<>();
    public final ObservableField<Category> category = new ObservableField<>();
    /**
     * selectedDate holds the picked date; onPlayClick clears both fields, so the next reload sends
     * a null date and tells the adapter that no date is selected.
     */
    public final ObservableBoolean dateSelected = new ObservableBoolean(false);
    public final ObservableField<Date> selectedDate = new ObservableField<>();
    /**
     * The header episode: fixed by the first load that returns clips and kept through later
     * reloads.
     */
    public final ObservableField<Audio> firstAudio = new ObservableField<>();
    public final ObservableField<String> image = new ObservableField<>();
    /**
     * Held in milliseconds: the clip duration is multiplied by 1000, so a duration of 90 becomes
     * 90000.
     */
    public final ObservableField<Integer> duration = new ObservableField<>();
    public final ObservableField<Integer> progress = new ObservableField<>();
    public final ObservableBoolean live = new ObservableBoolean();
    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableLong pubDateTimestamp = new ObservableLong();
    private MediaPlayerController player;
    /**
     * Guards toggleNews so a second tap is ignored until the store answers or fails.
     */
    private boolean newsChecked;
    private boolean loading;

    @Override
    public ObservableField<Integer> getProgress() {
        return progress;
    }

    @Override
    public void onStart() {
        super.onStart();
        getStateView().setState(state);
        // Re-reads header timing from the first episode and releases the adapter's player when the
        // screen starts.
        refreshPlayback();
    }

    public Category getCategory() {
        return category.get();
    }

    public boolean isNewsChecked() {
        return newsChecked;
    }

    @Override
    public ObservableField<String> getImage() {
        return image;
    }

    @Override
    public void addBookmark(Media media) {
        // The cast assumes the holders only pass Audio; on success the view shows the new bookmark
        // and the bookmark is tracked for analytics.
        BookmarkModel.saveAudio((Audio) media)
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(bookmark -> onBookmarkSaved(media, bookmark), e -> onBookmarkSaveError(e));
    }

    private void onBookmarkSaved(Media media, Bookmark bookmark) throws Throwable {
        getView().showBookmarkAdded(bookmark);
        AnalyticsHelper.trackMediaBookmarked(media);
    }

    private static void onBookmarkSaveError(Throwable e) throws Throwable {
        Logger.error(ErrorMapper.map(e));
    }

    @Override
    public void onSortClick() {
        getView().showDatePicker(selectedDate.get());
    }

    public void reloadClips() {
        getStateView().showProgress();
        state = "progress";
        // Uses whatever selectedDate holds, including null after onPlayClick.
        addDisposable(MediaRepository.getAudioClipsOnDate(category.get().getId(), selectedDate.get())
                .compose(SchedulerProvider.applySchedulers())
                .subscribe(this::onClipsLoaded, e -> onClipsLoadError(e)));
    }

    @Override
    public void onBindView(ShowEpisodesNavigator view) {
        super.onBindView(view);

        // Re-read on every bind, in addition to the read in onCreate.
        player = RfeApplication.getInstance().getPlayer();

        if (adapter.get() != null) {
            adapter.get().setTabletLayout(AppUtils.isTablet());
        }
        // Guarded because bind can run more than once for one instance, and EventBus rejects
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void notifyAdapterChanged() {
        if (adapter.get() != null) {
            adapter.get().notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        refreshPlayback();
    }

    public void onDateSelected(Date date) {
        selectedDate.set(date);
        dateSelected.set(true);
        // dateText is the formatted label, while selectedDate keeps the raw value sent to the
        // repository.
        dateText.set(DateUtils.formatDate(selectedDate.get(), ResourceUtils.getContext()));

        reloadClips();
    }

    private void onClipsLoaded(List<Audio> clips) throws Throwable {
        // Closes only when nothing was ever loaded; once a header episode exists, an empty result
        // for a date still shows the list.
        if (clips.isEmpty() && firstAudio.get() == null) {
            showMessage(R.string.empty_title);
            getView().close();
        } else {
            // Example: the first load returns [A, B], so A becomes the header; a later date reload
            // returning [C] keeps A in the header and passes [C] to the adapter.
            if (!clips.isEmpty() && firstAudio.get() == null) {
                Audio first = clips.get(0);
                firstAudio.set(first);
                image.set(first.getImage());
                duration.set(first.getDuration() * 1000);
                progress.set(first.getProgressInMillis());
                live.set(first.isLive());
                title.set(first.getTitle());
                pubDateTimestamp.set(first.getPubDateTimestamp());
            }

            if (adapter.get() == null) {
                // The adapter is seeded with the media the player currently holds, the header
                // episode and the date selection.
                adapter.set(new ShowDetailAdapter<>(clips, player.getCurrentMedia(),
                        category.get(), true, AppUtils.isTablet(),
                        this, this, dateSelected.get(),
                        selectedDate.get(), firstAudio.get()));
            } else {
                adapter.get().updateEpisodes(clips, dateSelected.get(), selectedDate.get());
            }

            getStateView().showContent();
            state = "content";
        }
    }

    private void onClipsLoadError(Throwable e) throws Throwable {
        Logger.error(e, "Error loading audio clips");
        getStateView().showOffline();
        state = "offline";
    }

    @Override
    public void onPlayerPrepared() {
        if (firstAudio.get() != null) {
            duration.set(firstAudio.get().getDuration() * 1000);
            progress.set(firstAudio.get().getProgressInMillis());
        }
    }

    public void openShow() {
        getView().openShowDetails(category.get());
    }

    public void toggleNews() {
        if (loading) return;
        loading = true;
        int message;
        // The checked state flips before the store answers, and onCheckError flips it
        // back.
        if (newsChecked) {
            newsChecked = false;
            message = R.string.action_show_news_unchecked;
        } else {
            newsChecked = true;
            message = R.string.action_show_news_checked;
            // Only following is tracked, and under the "audio" kind.
            AnalyticsHelper.trackShowFollowed(getCategory(), "audio");
        }
        // Starts the store write; loading stays true until onCheckResult or onCheckError clears
        // it.
        setEpisodesChecked(newsChecked);
        getView().refreshMenu();
        showMessage(message);
    }

    private void setEpisodesChecked(boolean checked) {
        Observable<Boolean> observable = checked ?
                ShowWatchStore.watchShow(category.get(), true) :
                ShowWatchStore.unwatchShow(category.get(), true);
        observable.observeOn(SchedulerProvider.mainThread())
                .subscribe(saved -> onCheckResult(checked, saved), e -> onCheckError(e));
    }

    private void onCheckResult(boolean checked, Boolean saved) throws Throwable {
        // The event is posted only when the store reports the change as saved; instances
        // registered for the same category id then update their menu through onEpisodesCheckEvent,
        // this one included if it is registered.
        if (saved) {
            EventBus.getDefault().post(ShowUncheckedEvent.create(category.get(), true, checked));
        }
        loading = false;
    }

    private void onCheckError(Throwable e) throws Throwable {
        // Reverts the flip made by toggleNews and redraws the menu.
        updateNewsChecked(!newsChecked);
        Logger.error(e);
        loading = false;
    }

    public void showMessage(int message) {
        getView().showMessage(message);
    }

    @Override
    public void onPlayClick() {
        selectedDate.set(null);
        dateSelected.set(false);
        reloadClips();
    }

    protected void refreshPlayback() {
        if (firstAudio.get() != null) {
            duration.set(firstAudio.get().getDuration() * 1000);
            progress.set(firstAudio.get().getProgressInMillis());
        }
        if (adapter.get() != null) {
            // Runs on start, resume and playback start, so the adapter's player is released at
            // each of those points.
            adapter.get().releasePlayer();
        }
    }

    @Override
    public void onCategoryChecked(Category category, boolean value) {
        // do nothing
    }

    @Override
    public void onPlaybackStarted() {
        refreshPlayback();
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
        ShowDetailAdapter<Audio> showAdapter = adapter.get();
        // Needs both an adapter and a selected media; otherwise the view is told there is no
        // audio.
        if (showAdapter != null && showAdapter.getSelectedMedia() != null) {
            List<Audio> episodes = new ArrayList<>();
            // the header episode leads the playlist even when it is not among the loaded clips
            if (!adapter.get().getMedia().contains(showAdapter.getSelectedMedia())) {
                // Example: with X selected and [A, B] loaded, the playlist is [X, A, B]; with A
                // selected, it is just [A, B].
                episodes.add(showAdapter.getSelectedMedia());
            }
            episodes.addAll(adapter.get().getMedia());
            getView().openAudioPlayer(showAdapter.getSelectedMedia(), episodes);
        } else {
            getView().showNoAudio();
        }
    }

    public void onNewsToggled(boolean isOn) {
        // do nothing
    }

    @Override
    public void onMediaPlay(Media media) {
        // Playback starts at the clicked episode, with the adapter's full loaded list as the
        // playlist; the cast assumes audio.
        getView().openAudioPlayer((Audio) media, adapter.get().getMedia());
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
        // Only audio-kind events for this category id apply, and the flag is set directly without
        // another store write.
        if (event.isAudio()) {
            if (category.get() != null && category.get().getId() == event.getCategoryId()) {
                updateNewsChecked(event.isChecked());
            }
        }
    }

    public void onPageSelected() {
        // do nothing
    }

    public void onPageReset() {
        // do nothing
    }

    private void updateNewsChecked(boolean checked) {
        newsChecked = checked;
        getView().refreshMenu();
    }

    public void onPageScrolled(int position, int positionOffset, int positionOffsetPixels) {
        // do nothing
    }

    public void onRefresh() {
        // do nothing
    }

    public void onUpdate() {
        // do nothing
    }

    public void onOffsetChanged(float offset) {
        // do nothing
    }

    @Override
    public void onCreate(Bundle args, Bundle savedInstanceState) {
        super.onCreate(args, savedInstanceState);
        if (args != null && args.containsKey("arg_show")) {
            category.set(args.getParcelable("arg_show"));
        }

        if (category.get() != null) {
            // Uses the same true argument that watchShow and unwatchShow receive in
            // setEpisodesChecked.
            newsChecked = ShowWatchStore.isWatched(category.get(), true);
        }

        // onClipsLoaded reads player, so it is set here before reloadClips starts. onAttach sets
        // it again.
        player = RfeApplication.getInstance().getPlayer();

        // Without a show there is nothing to load, so the empty-title message is shown and the
        // screen closes.
        if (category.get() != null) {
            reloadClips();
        } else {
            showMessage(R.string.empty_title);
            getView().close();
        }
    }

    @Override
    public ObservableLong getPubDateTimestamp() {
        return pubDateTimestamp;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in onBindView.
        EventBus.getDefault().unregister(this);
    }

    public interface ShowEpisodesNavigator extends BaseView {
        void openAudioPlayer(Audio first, List<Audio> episodes);

        void close();

        void showNoAudio();

        void showBookmarkAdded(Bookmark bookmark);

        void openShowDetails(Category category);

        void showMessage(int message);

        void showDatePicker(Date date);

        void shareMedia(Media audio);

        void rebindHeader();

        void refreshMenu();
    }
}
