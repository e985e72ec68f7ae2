/*
 * Lists a show's episodes below a show header, in audio or video form and in phone or tablet
 * layout. buildItems turns the media list into rows in a fixed order. The order is the show
 * header, then the episodes header with its sort state, then one row per episode except the
 * selected one, then an empty-state row when no other episode is left, and finally a closing
 * spacer row. Each change of layout mode or episode list rebuilds these rows and refreshes the
 * whole list. The header holder created in onCreateViewHolder starts a player there, which
 * releasePlayer later releases.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import databinding.ItemShowDetailEpisodesHeaderBinding;

import com.voanews.voazh.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.pritetix.misc.EmptyViewHolder;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.base.Media;

import holders.AudioShowHeaderHolder;
import app.holders.MediaEpisodeHolder;
import holders.ShowHeaderHolder;

public class ShowDetailAdapter<T extends Media> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows rebuilt from media by buildItems; each row's layout id is its view type.
     */
    private List<DetailItem> items = new ArrayList<>();
    private ShowDetailListener listener;
    /**
     * The most recently created show header holder; null until a header is created outside tablet
     * layout, since in tablet layout a placeholder takes the header's place.
     */
    public ShowHeaderHolder headerHolder;

    private MediaEpisodeHolder.EpisodeListener playerListener;
    /**
     * Set only in the constructor; decides which episode row is bound as current.
     */
    private Media playingMedia;
    private List<T> media;
    private Category category;
    private boolean audioMode;
    private boolean tabletLayout;
    private T selectedMedia;
    private boolean newestFirst;
    private Date date;

    public ShowDetailAdapter(List<T> media, Media playingMedia, Category category, boolean audioMode, boolean tabletLayout,
                             MediaEpisodeHolder.EpisodeListener playerListener, final ShowDetailListener listener, boolean newestFirst, Date date, T selectedMedia) {
        this.media = media;
        this.category = category;
        this.audioMode = audioMode;
        this.tabletLayout = tabletLayout;
        this.playerListener = playerListener;
        this.playingMedia = playingMedia;
        this.listener = listener;
        this.newestFirst = newestFirst;
        this.date = date;
        this.selectedMedia = selectedMedia;

        // With stable ids, RecyclerView can keep holders matched to rows across the full refreshes
        // that buildItems triggers; getItemId supplies the ids.
        setHasStableIds(true);
        buildItems(category, media);
    }

    private void buildItems(Category category, List<T> media) {
        // Rows are rebuilt from scratch, in the same fixed order each time.
        items.clear();
        if (audioMode) {
            items.add(new DetailItem(R.layout.item_show_detail_header_audio, category));
        } else {
            items.add(new DetailItem(R.layout.item_show_detail_header, category));
        }
        items.add(new DetailItem(R.layout.item_show_detail_episodes_header));
        // selectedMedia must be non-null, because its id is compared against each episode; the
        // selected episode gets no row of its own.
        boolean selectedFound = false;
        for (int i = 0; i < media.size(); i++) {
            T m = media.get(i);
            if (m.getId() == selectedMedia.getId()) {
                selectedFound = true;
                continue;
            }
            DetailItem episodeItem = new DetailItem((audioMode ? R.layout.item_episode_audio : R.layout.item_episode_video_card), m);
            // The last row is the final entry's, or the one before when the final one is selected.
            if (i == media.size() - 1 || (i == media.size() - 2 && media.get(i + 1).getId() == selectedMedia.getId())) {
                // For episode ids 1, 2, 3 with 3 selected, 3 is skipped and 2 is marked last,
                // which gives: header, episodes header, 1, 2, spacer.
                episodeItem.setLast(true);
            }
            items.add(episodeItem);
        }
        // The empty-state row appears when there are no episodes, or when the only episode is the
        // selected one. For example, a list holding just the selected episode has size 1 with
        // selectedFound true.
        if (media.size() < 1 || (selectedFound && media.size() < 2)) {
            items.add(new DetailItem(R.layout.item_show_detail_episode_empty));
        }

        // The spacer always closes the list.
        items.add(new DetailItem(R.layout.item_empty));
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Each non-episode type appears at most once per build, so its layout id can serve as its
     * stable id. The tablet placeholder in the show header's place has the placeholder's layout id,
     * so after setTabletLayout the header slot gets a new holder of the right kind.
     */
    @Override
    public long getItemId(int position) {
        DetailItem item = items.get(position);
        int viewType = item.getViewType();
        if (viewType != R.layout.item_episode_audio && viewType != R.layout.item_episode_video_card) {
            return tabletLayout && position == 0 ? R.layout.empty_layout_tablet_landscape : item.getViewType();
        }

        // Episode rows are keyed by their media id, so an episode keeps its id when a rebuild
        // moves it to another position.
        return item.getMedia().getId();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    public List<T> getMedia() {
        return media;
    }

    public T getSelectedMedia() {
        return selectedMedia;
    }

    public void setTabletLayout(boolean tabletLayout) {
        this.tabletLayout = tabletLayout;
        // The rows do not depend on this flag; the rebuild only forces a refresh so that the
        // header slot picks up the new mode.
        buildItems(category, media);
    }

    public void updateEpisodes(List<T> newMedia, boolean newestFirst, Date date) {
        this.newestFirst = newestFirst;
        this.date = date;
        // The episode list is refilled in place, so the list given to the constructor and the one
        // getMedia returns change as well.
        media.clear();
        media.addAll(newMedia);
        buildItems(category, media);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DetailItem detailItem = items.get(position);
        switch (detailItem.getViewType()) {
            case R.layout.item_episode_audio:
            case R.layout.item_episode_video_card:
                T media = detailItem.getMedia();

                // A null playingMedia leaves every episode row marked as not current.
                boolean isCurrent = playingMedia != null && (media.getId() == playingMedia.getId());
                ((MediaEpisodeHolder) holder).bind(media, isCurrent, detailItem.isLast());
                break;
            case R.layout.item_show_detail_episodes_header:
                ((ShowDetailHeaderViewHolder) holder).bind(newestFirst, date);
                break;
            case R.layout.item_show_detail_header:
            case R.layout.item_show_detail_header_audio:
                // In tablet layout the header slot holds a placeholder EmptyViewHolder, so it is
                // neither cast nor bound.
                if (!tabletLayout) {
                    ((ShowHeaderHolder) holder).bind(category, this.media.size() > 0);
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case R.layout.item_show_detail_header:
            case R.layout.item_show_detail_header_audio:
                // In tablet layout the placeholder takes the header's place. Otherwise the new
                // holder is kept in headerHolder so that releasePlayer can reach its player.
                if (tabletLayout) {
                    viewHolder = new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_layout_tablet_landscape, parent, false));
                } else {
                    if (audioMode) {
                        headerHolder = AudioShowHeaderHolder.create(LayoutInflater.from(parent.getContext()), parent, audioMode, listener, selectedMedia);
                    } else {
                        headerHolder = ShowHeaderHolder.create(LayoutInflater.from(parent.getContext()), parent, audioMode, listener, selectedMedia);
                    }
                    // The player is started once for each created header holder, not on each bind.
                    headerHolder.initPlayer();
                    viewHolder = headerHolder;
                }
                break;
            case R.layout.item_show_detail_episodes_header:
                viewHolder = ShowDetailHeaderViewHolder.create(LayoutInflater.from(parent.getContext()), parent, listener);
                break;
            case R.layout.item_show_detail_episode_empty:
                viewHolder = new EpisodesEmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show_detail_episode_empty, parent, false));
                break;
            case R.layout.item_empty:
                viewHolder = new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false));
                break;
            case R.layout.item_episode_audio:
                viewHolder = MediaEpisodeHolder.createAudio(LayoutInflater.from(parent.getContext()), parent, audioMode, true, playerListener, false);
                break;
            case R.layout.item_episode_video_card:
                viewHolder = MediaEpisodeHolder.createVideoCardHolder(LayoutInflater.from(parent.getContext()), parent, audioMode, true, playerListener);
                break;
        }

        return viewHolder;
    }

    public void releasePlayer() {
        // Does nothing when no header holder has been created, as in tablet layout.
        if (headerHolder != null) headerHolder.releasePlayer();
    }

    public interface ShowDetailListener {
        void onPlayClick();

        void onSortClick();

        void onLoadMore();

        void rebindHeader();
    }

    /**
     * One row: its layout id and, for episode rows, the episode and whether it is drawn as the
     * last one.
     */
    private class DetailItem {

        private int viewType;
        private boolean last;
        private T media;

        public DetailItem(int viewType, Category category) {
            this.viewType = viewType;
        }

        public DetailItem(int viewType, T media) {
            this.viewType = viewType;
            this.media = media;
        }

        public DetailItem(int viewType) {
            this.viewType = viewType;
        }

        public T getMedia() {
            return media;
        }

        public int getViewType() {
            return viewType;
        }

        public boolean isLast() {
            return last;
        }

        public void setLast(boolean last) {
            this.last = last;
        }
    }

    public static class EpisodesEmptyViewHolder extends RecyclerView.ViewHolder {

        public EpisodesEmptyViewHolder(View view) {
            super(view);
        }
    }

    public static class ShowDetailHeaderViewHolder extends RecyclerView.ViewHolder {

        private ShowDetailListener listener;
        /**
         * The episodes-header layout reads these observables, with this holder as its view model;
         * bind updates them, and the click methods forward to the listener.
         */
        public final ObservableBoolean newestFirst = new ObservableBoolean(false);
        public final ObservableField<Date> date = new ObservableField<>();


        ShowDetailHeaderViewHolder(ItemShowDetailEpisodesHeaderBinding binding, ShowDetailListener listener) {
            super(binding.getRoot());
            this.listener = listener;
            binding.setViewModel(this);
        }

        static ShowDetailHeaderViewHolder create(LayoutInflater inflater, ViewGroup parent, ShowDetailListener listener) {
            ItemShowDetailEpisodesHeaderBinding binding = ItemShowDetailEpisodesHeaderBinding.inflate(inflater, parent, false);
            return new ShowDetailHeaderViewHolder(binding, listener);
        }

        public void bind(boolean newestFirst, Date date) {
            this.newestFirst.set(newestFirst);
            this.date.set(date);
        }

        public void onSortClick() {
            listener.onSortClick();
        }

        public void onPlayClick() {
            listener.onPlayClick();
        }
    }
}
