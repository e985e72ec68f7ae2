/*
 * Shows the bookmarked videos and audio clips as a single leanback row. On each resume the two
 * bookmark lists are loaded together, merged with videos first, and replace whatever row was
 * shown, while pausing drops a load still in flight. Clicking a card hands the whole row to
 * AppSession as the playlist before starting the screen for that item.
 */
package app.tv.screens;

import android.content.Intent;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;

import app.data.BookmarkModel;

import com.voanews.voazh.R;

import errors.ErrorMapper;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import org.pritetix.adapter.articlelist.media.ItemFilter;
import org.pritetix.leanback.activity.PlaybackActivity;
import org.pritetix.leanback.activity.VideoDetailActivity;
import org.pritetix.leanback.model.MediaType;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.SchedulerProvider;

import player.AppSession;

import presenter.VideoCardPresenter;

/**
 * The TV "Saved" section: the saved videos and audio clips in one row, loaded anew on each
 * resume. A video opens its detail, a clip plays; the row is the playlist.
 */
public class SavedFragment extends RowsSupportFragment {

    /**
     * Holds at most one ListRow, because showMedia clears it before adding.
     */
    private final ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
    private final CompositeDisposable disposables = new CompositeDisposable();

    public SavedFragment() {
        setAdapter(rowsAdapter);
        // Items are Media and rows are ListRows, because showMedia builds the row that way.
        setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) ->
                onMediaClicked((Media) item, ((ListRow) row).getAdapter()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // zipWith pairs the video list with the audio list, so nothing is shown until both sources
        // have emitted.
        disposables.add(BookmarkModel.getBookmarksByFilter(ItemFilter.VIDEO)
                .zipWith(BookmarkModel.getBookmarksByFilter(ItemFilter.AUDIO), this::toMedia)
                .compose(SchedulerProvider.applySchedulers())
                .subscribe(this::showMedia, e -> Logger.error(ErrorMapper.describe(e))));
    }

    @Override
    public void onPause() {
        // clear disposes the pending load but leaves the container usable for the next onResume.
        disposables.clear();
        super.onPause();
    }

    /**
     * Example: two video bookmarks and one audio bookmark give [video1, video2, audio1].
     */
    private List<Media> toMedia(List<Bookmark> videos, List<Bookmark> audios) {
        List<Media> media = new ArrayList<>();
        for (Bookmark bookmark : videos) {
            media.add(bookmark.getVideo());
        }
        for (Bookmark bookmark : audios) {
            media.add(bookmark.getAudio());
        }
        return media;
    }

    private void showMedia(List<Media> media) {
        ArrayObjectAdapter mediaAdapter = new ArrayObjectAdapter(new VideoCardPresenter(requireContext()));
        mediaAdapter.addAll(0, media);
        rowsAdapter.clear();
        // An empty list still produces the titled row, with no cards in it.
        rowsAdapter.add(new ListRow(new HeaderItem(getString(R.string.tv_saved_title)), mediaAdapter));
    }

    private void onMediaClicked(Media media, ObjectAdapter rowAdapter) {
        // The playlist is a read-only view of the clicked row's items. Anything that is not a
        // Video goes straight to playback.
        AppSession.getInstance().setPlaylist(media, MediaType.SAVED, ((ArrayObjectAdapter) rowAdapter).unmodifiableList());
        startActivity(new Intent(requireContext(), media instanceof Video ? VideoDetailActivity.class : PlaybackActivity.class));
    }
}
