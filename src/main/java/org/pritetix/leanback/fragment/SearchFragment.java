/*
 * Provides TV search over video and audio. Typing or submitting starts a delayed video search;
 * when it completes, the audio search starts, and when that completes, the code decides whether to
 * show the "no results" row and records analytics. Results go into two fixed adapters, each
 * wrapped in a row that is added to or removed from rowsAdapter as needed. searchDisposable holds
 * whichever step is running, so a new query or onDestroy cancels it. Clicks set the AppSession
 * playlist and open details or playback, and the search key starts voice recognition while the
 * host activity is a SearchHost.
 */
package org.pritetix.leanback.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.SearchSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.voanews.voazh.R;

import org.pritetix.leanback.activity.PlaybackActivity;
import org.pritetix.leanback.activity.VideoDetailActivity;

import app.data.MediaRepository;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.pritetix.leanback.model.MediaType;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.NetworkUtils;
import org.pritetix.utils.SchedulerProvider;
import org.pritetix.utils.analytics.AnalyticsHelper;

import input.KeyEventListener;
import base.SearchHost;

import player.AppSession;

import logging.Logger;
import errors.ErrorMapper;

import presenter.VideoCardPresenter;

public class SearchFragment extends SearchSupportFragment
        implements SearchSupportFragment.SearchResultProvider, OnItemViewClickedListener, KeyEventListener {
    private ArrayObjectAdapter rowsAdapter;
    private ArrayObjectAdapter videoAdapter;
    private ArrayObjectAdapter audioAdapter;

    /**
     * Built once in createRowsAdapter and added or removed by identity; each appears in
     * rowsAdapter at most once.
     */
    private ListRow videoRow;
    private ListRow audioRow;
    private ListRow emptyRow;

    /**
     * Last non-empty typed text, used for analytics.
     */
    private String query;

    private Disposable searchDisposable = null;

    public static int addSearchFragment(FragmentActivity activity, @IdRes int containerId) {
        // Window.getDecorView creates the decor view if it doesn't exist yet, so it exists before
        // the fragment is attached. The returned value is the transaction's commit result, which
        // is negative because nothing is added to the back stack.
        activity.getWindow().getDecorView();

        return activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, new SearchFragment(), null)
                .commit();
    }

    /**
     * Builds the result rows and their adapters but returns an empty top-level adapter; rows are
     * added only when results arrive. Audio results are also drawn with VideoCardPresenter.
     */
    private ArrayObjectAdapter createRowsAdapter() {
        ClassPresenterSelector selector = new ClassPresenterSelector();
        selector.addClassPresenter(ListRow.class, new ListRowPresenter());

        final ArrayObjectAdapter adapter = new ArrayObjectAdapter(selector);

        videoAdapter =  new ArrayObjectAdapter(
                new VideoCardPresenter(getActivity(), R.style.RelatedCardStyle));
        audioAdapter =  new ArrayObjectAdapter(
                new VideoCardPresenter(getActivity(), R.style.RelatedCardStyle));

        videoRow = new ListRow(
                new HeaderItem(getString(R.string.tv_search_results_video).toUpperCase()), videoAdapter);
        audioRow = new ListRow(
                new HeaderItem(getString(R.string.tv_search_results_audio).toUpperCase()), audioAdapter);
        // The header carries the empty-state message, and the row's item adapter has no presenter
        // and stays empty.
        emptyRow = new ListRow(
                new HeaderItem(getString(R.string.search_empty_description)), new ArrayObjectAdapter());

        return adapter;
    }

    /**
     * Runs after the audio search completes, when both result rows reflect the latest query. Any
     * shown result row counts as having results.
     */
    private void updateEmptyState() {
        List existingRows = rowsAdapter.unmodifiableList();

        if (existingRows.contains(videoRow) || existingRows.contains(audioRow)) {
            AnalyticsHelper.trackSearchResults(query);
            AnalyticsHelper.trackTvSearchResults(query);
            rowsAdapter.remove(emptyRow);
        } else {
            if (!existingRows.contains(emptyRow)) {
                rowsAdapter.add(emptyRow);
            }

            AnalyticsHelper.trackSearchNoResults(query);
            AnalyticsHelper.trackTvSearchNoResults(query);
        }
    }

    private void startAudioSearchAfterVideo(String query) throws Throwable {
        startAudioSearch(query);
    }

    private static void onVideoSearchError(Throwable error) throws Throwable {
        Logger.error(ErrorMapper.describe(error));
    }

    private static void onAudioSearchError(Throwable error) throws Throwable {
        Logger.error(ErrorMapper.describe(error));
    }

    private void showVideoResults(List<Video> results) {
        videoAdapter.clear();
        videoAdapter.addAll(0, results);

        // No results while the row is shown removes it; results while it is hidden add it.
        // Otherwise the row stays and every row is notified, for example empty results with no row
        // shown.
        if (results.size() == 0 && rowsAdapter.unmodifiableList().contains(videoRow)) {
            rowsAdapter.remove(videoRow);
        } else if (results.size() > 0 && !rowsAdapter.unmodifiableList().contains(videoRow)) {
            rowsAdapter.add(videoRow);
        } else {
            rowsAdapter.notifyArrayItemRangeChanged(0, rowsAdapter.size());
        }
    }

    private void showAudioResults(List<Audio> results) {
        audioAdapter.clear();
        audioAdapter.addAll(0, results);

        if (results.size() == 0 && rowsAdapter.unmodifiableList().contains(audioRow)) {
            rowsAdapter.remove(audioRow);
        } else if (results.size() > 0 && !rowsAdapter.unmodifiableList().contains(audioRow)) {
            rowsAdapter.add(audioRow);
        } else {
            rowsAdapter.notifyArrayItemRangeChanged(0, rowsAdapter.size());
        }
    }

    @Override
    public void startRecognition() {
        super.startRecognition();
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder,
                                 Object item,
                                 RowPresenter.ViewHolder rowViewHolder,
                                 Row row) {
        Logger.info("Item clicked");
        if (NetworkUtils.isConnected(getActivity())) {
            // Every item in these rows is cast to Media, so its title can be tracked before the
            // type check.
            Media media = (Media)item;
            AnalyticsHelper.trackSearchResultClicked(query, media.getTitle());

            if (item instanceof Video) {
                Video video = (Video) item;
                AppSession.getInstance().setPlaylist(video, MediaType.SEARCH, videoAdapter.unmodifiableList());
                // Video opens its detail screen while audio goes straight to playback. Each
                // playlist is the full result list of its kind.
                startActivity(new Intent(getActivity(), VideoDetailActivity.class));
            } else if (item instanceof Audio) {
                Audio audio = (Audio) item;
                AppSession.getInstance().setPlaylist(audio, MediaType.SEARCH, audioAdapter.unmodifiableList());
                startActivity(new Intent(getActivity(), PlaybackActivity.class));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only request code 1 is handled. RESULT_OK passes the recognizer data to
            // setSearchQuery with submit true, which takes the submit path; cancellation and
            // client errors leave the query unchanged.
            case 1:
                switch (resultCode) {
                    case FragmentActivity.RESULT_OK:
                        setSearchQuery(data, true);
                        break;
                    case FragmentActivity.RESULT_CANCELED:
                        break;
                    case RecognizerIntent.RESULT_CLIENT_ERROR:
                        Logger.debug("RESULT_CLIENT_ERROR %s",
                                String.valueOf(requestCode));
                        break;
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rowsAdapter = createRowsAdapter();

        setSearchResultProvider(this);
        setOnItemViewClickedListener(this);

        AnalyticsHelper.trackTvSearchScreen();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels whichever step, video or audio, is running.
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Consumes the search key to start voice recognition; other keys return false and pass on.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            startRecognition();
            return true;
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterKeyListener();
    }

    @Override
    public boolean onQueryTextChange(String newQuery) {
        // Empty text is ignored, so clearing the box keeps the last results. The 1000 ms delay
        // lets each new keystroke cancel the previous pending search.
        if (!TextUtils.isEmpty(newQuery)) {
            query = newQuery;
            startVideoSearch(newQuery, 1000);
        }

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submit clears video results at once and uses a shorter 300 ms delay.
        videoAdapter.clear();

        if (!TextUtils.isEmpty(query)) {
            startVideoSearch(query, 300);
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        registerKeyListener();
        // Playback pauses while the search screen is shown.
        AppSession.getInstance().pause();
    }

    private void registerKeyListener() {
        FragmentActivity activity = getActivity();
        // Key events arrive only through a SearchHost activity; otherwise only a warning is
        // logged.
        if (activity instanceof SearchHost) {
            ((SearchHost) activity).addKeyEventListener(this);
        } else {
            Logger.warn("Parent activity is not %s so KeyEvents will not be dispatched",
                    SearchHost.class.getSimpleName());
        }
    }

    private void startVideoSearch(String query, long delay) {
        // Cancelling the previous chain also stops its audio step from starting.
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }

        // Hides the empty-state row while the new search runs.
        rowsAdapter.remove(emptyRow);

        // doOnComplete runs only after the single result is delivered without error, so a failed
        // video search never starts the audio search or updates the empty state.
        searchDisposable = Observable.just(query)
                .delay(delay, TimeUnit.MILLISECONDS)
                .flatMapSingle(MediaRepository::searchVideo)
                .compose(SchedulerProvider.applySchedulers())
                .doOnComplete(() -> startAudioSearchAfterVideo(query))
                .subscribe(this::showVideoResults, SearchFragment::onVideoSearchError);
    }

    private void startAudioSearch(String query) {
        // Overwrites searchDisposable without disposing it, since the field still holds the video
        // chain that has just completed. The next startVideoSearch therefore cancels this audio
        // search.
        searchDisposable = Observable.just(query)
                .flatMapSingle(MediaRepository::searchAudio)
                .compose(SchedulerProvider.applySchedulers())
                .doOnComplete(this::updateEmptyState)
                .subscribe(this::showAudioResults, SearchFragment::onAudioSearchError);
    }

    @Override
    public ObjectAdapter getResultsAdapter() {
        return rowsAdapter;
    }

    private void unregisterKeyListener() {
        FragmentActivity activity = getActivity();
        if (activity instanceof SearchHost) {
            ((SearchHost) activity).removeKeyEventListener(this);
        } else {
            Logger.warn("Parent activity is not %s so KeyEvents handling was not registered",
                    SearchHost.class.getSimpleName());
        }
    }
}
