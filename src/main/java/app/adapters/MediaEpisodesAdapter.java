/*
 * Lays out an episode list for a media screen as a flat list of typed rows built by rebuildRows
 * from the adapter's header, category and episodes. Each row's layout resource id doubles as its
 * view type, so onCreateViewHolder and onBindViewHolder switch on the same ids that rebuildRows
 * emits. Episode rows carry their Media, while the other rows read the category from the adapter
 * field at bind time. The playing row is found by comparing each episode's id with currentMedia;
 * changing the header flag or the episode list triggers a full rebuild.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import com.voanews.voazh.R;

import app.databinding.EpisodeDetailBindingBase;
import app.databinding.ItemEpisodesHeaderBinding;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.misc.EmptyViewHolder;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.base.Media;

import app.holders.MediaEpisodeHolder;

public class MediaEpisodesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rebuilt wholesale by rebuildRows; the order there fixes every position.
     */
    private List<EpisodeRow> rows = new ArrayList<>();
    private boolean showHeader;
    private Media header;
    private MediaEpisodeHolder.EpisodeListener listener;
    /**
     * Held by reference, so replaceEpisodes changes the caller's list as well.
     */
    private List<Media> episodes;
    private Media currentMedia;
    private Category category;
    private boolean audio;

    public MediaEpisodesAdapter(Media header, List<Media> episodes, Media currentMedia, Category category, boolean audio, boolean headerVisible, MediaEpisodeHolder.EpisodeListener listener) {
        this.header = header;
        this.episodes = episodes;
        this.category = category;
        this.audio = audio;
        this.showHeader = headerVisible;
        this.listener = listener;
        this.currentMedia = currentMedia;
        // Set here, before any observer can register, as setHasStableIds requires; the ids come
        // from getItemId.
        setHasStableIds(true);
        rebuildRows(category, episodes);
    }

    private void rebuildRows(Category category, List<Media> episodes) {
        rows.clear();
        // The unavailable-episode header row is added only when showHeader is false.
        if (!showHeader) {
            rows.add(new EpisodeRow(R.layout.item_unavailable_episode_header, header));
        }
        if (category != null) {
            // The show-info layout follows the first episode's isAudio, not the adapter's audio
            // flag; with no episodes the video layout is used.
            if (episodes.size() > 0 && episodes.get(0).isAudio()) {
                rows.add(new EpisodeRow(R.layout.item_media_player_audio_show_info, category));
            } else {
                rows.add(new EpisodeRow(R.layout.item_media_player_show_info, category));
            }

        }
        // Example: with showHeader false, a category and two video episodes, the list has six
        // rows: the header, the show info, the episodes header, two episodes with the second
        // marked last, and the empty row at the end.
        rows.add(new EpisodeRow(R.layout.item_unavailable_episode_episodes_header));
        for (int i = 0; i < episodes.size(); i++) {
            EpisodeRow row = new EpisodeRow(audio ? R.layout.item_episode_audio : R.layout.item_episode_video, episodes.get(i));
            if (i == episodes.size() - 1) {
                row.setLast(true);
            }
            rows.add(row);
        }
        rows.add(new EpisodeRow(R.layout.item_empty));
        // A full notify is used because any row's position may shift.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public long getItemId(int position) {
        EpisodeRow row = rows.get(position);
        int type = row.getViewType();
        if (type == R.layout.item_episode_audio || type == R.layout.item_episode_video) {
            return row.getMedia().getId();
        }
        // rows other than episodes occur once, so their layout id serves as a stable id
        return type;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getViewType();
    }

    public void setCurrentMedia(Media currentMedia) {
        // Triggers no rebind. Rows show the new playing state only when they are next bound, so
        // the caller has to notify afterwards.
        this.currentMedia = currentMedia;
    }

    public void setHeaderVisible(boolean visible) {
        this.showHeader = visible;
        rebuildRows(category, episodes);
    }

    public void replaceEpisodes(List<Media> newEpisodes) {
        // The list is cleared first, so newEpisodes must not be the same list object or every
        // episode would vanish.
        episodes.clear();
        episodes.addAll(newEpisodes);
        rebuildRows(category, episodes);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        EpisodeRow row = rows.get(position);
        switch (row.getViewType()) {
            // The header row is bound with the adapter's category and the header Media stored in
            // the row.
            case R.layout.item_unavailable_episode_header:
                ((ShowInfoHolder) holder).bind(category, row.getMedia());
                break;
            case R.layout.item_media_player_show_info:
                ((MediaPlayerAdapter.ShowInfoVideoHolder) holder).bind(category);
                break;
            case R.layout.item_media_player_audio_show_info:
                ((MediaPlayerAdapter.ShowInfoAudioHolder) holder).bind(category);
                break;
            case R.layout.item_episode_video:
            case R.layout.item_episode_audio:
                Media media = row.getMedia();
                // An episode counts as playing only when currentMedia is set and the ids are
                // equal; object identity is not compared.
                boolean playing = currentMedia != null &&  media.getId() == currentMedia.getId();
                ((MediaEpisodeHolder) holder).bind(media, playing, row.isLast());
                break;
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every layout that rebuildRows emits has a case here; the episodes header and empty rows
        // need no work in onBindViewHolder.
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            case R.layout.item_unavailable_episode_header:
                vh = ShowInfoHolder.create(LayoutInflater.from(parent.getContext()), parent, audio);
                break;
            case R.layout.item_media_player_show_info:
                vh = MediaPlayerAdapter.ShowInfoVideoHolder.create(LayoutInflater.from(parent.getContext()), parent, listener, audio);
                break;
            case R.layout.item_media_player_audio_show_info:
                vh = MediaPlayerAdapter.ShowInfoAudioHolder.create(LayoutInflater.from(parent.getContext()), parent, listener, audio);
                break;
            case R.layout.item_unavailable_episode_episodes_header:
                vh = EpisodesHeaderHolder.create(LayoutInflater.from(parent.getContext()), parent, audio);
                break;
            case R.layout.item_episode_video:
                vh = MediaEpisodeHolder.createVideo(LayoutInflater.from(parent.getContext()), parent, audio, false, listener);
                break;
            case R.layout.item_episode_audio:
                vh = MediaEpisodeHolder.createAudio(LayoutInflater.from(parent.getContext()), parent, audio, false, listener, false);
                break;
            case R.layout.item_empty:
                vh = new EmptyViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_empty, parent, false));
                break;
        }
        return vh;
    }

    public static class ShowInfoHolder extends RecyclerView.ViewHolder {

        public final ObservableField<Category> category = new ObservableField<>();
        public final ObservableField<Media> media = new ObservableField<>();

        ShowInfoHolder(EpisodeDetailBindingBase binding, boolean audio) {
            super(binding.getRoot());
            // Registers this holder as the layout's item so the category and media observables
            // drive the views.
            binding.setItem(this);
        }

        static ShowInfoHolder create(LayoutInflater inflater, ViewGroup parent, boolean audio) {
            EpisodeDetailBindingBase binding = EpisodeDetailBindingBase.inflate(inflater, parent, false);
            return new ShowInfoHolder(binding, audio);
        }

        public void bind(Category category, Media media) {
            this.category.set(category);
            this.media.set(media);
        }

        public Media getMedia() {
            return media.get();
        }
    }

    public static class EpisodesHeaderHolder extends RecyclerView.ViewHolder {
        /**
         * Takes the adapter's audio flag from create and exposes it to the header layout through
         * data binding.
         */
        public ObservableBoolean selected;

        EpisodesHeaderHolder(ItemEpisodesHeaderBinding binding, boolean selected) {
            super(binding.getRoot());
            this.selected = new ObservableBoolean();
            this.selected.set(selected);
            binding.setViewModel(this);
        }

        static EpisodesHeaderHolder create(LayoutInflater inflater, ViewGroup parent, boolean selected) {
            ItemEpisodesHeaderBinding binding = ItemEpisodesHeaderBinding.inflate(inflater, parent, false);
            return new EpisodesHeaderHolder(binding, selected);
        }
    }

    /**
     * One row of the flat list: a view type, the Media for header and episode rows, and a last
     * flag that is set only on the final episode.
     */
    private class EpisodeRow {
        private int viewType;
        private Media media;
        private boolean last;

        public EpisodeRow(int viewType) {
            this.viewType = viewType;
        }

        /**
         * Only the view type is stored; the category is read from the adapter when the row is
         * bound.
         */
        public EpisodeRow(int viewType, Category category) {
            this.viewType = viewType;
        }

        public EpisodeRow(int viewType, Media media) {
            this.viewType = viewType;
            this.media = media;
        }

        public Media getMedia() {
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
}
