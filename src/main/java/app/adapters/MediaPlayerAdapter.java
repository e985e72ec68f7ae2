/*
 * Builds the show-info header rows of an episode list. ShowInfoVideoHolder binds a Category's
 * name, description and icon, plus a follow checkbox that shows the ShowWatchStore state and
 * forwards each toggle to the EpisodeListener. ShowInfoAudioHolder reuses that bind unchanged but
 * inflates the audio layout. Both layouts therefore need the same view ids.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.voanews.voazh.R;

import app.data.ShowWatchStore;
import app.holders.MediaEpisodeHolder;

import org.pritetix.model.entity.Category;
import org.pritetix.utils.BindingUtils;

/**
 * The show-info rows of an episode list: the show's picture, name and description, and a follow
 * box whose changes go to the episode listener.
 */
public class MediaPlayerAdapter {

    public static class ShowInfoVideoHolder extends RecyclerView.ViewHolder {
        private final MediaEpisodeHolder.EpisodeListener listener;
        /**
         * Used only in bind, where it is passed to ShowWatchStore.isWatched together with the
         * category.
         */
        private final boolean audio;

        ShowInfoVideoHolder(View view, MediaEpisodeHolder.EpisodeListener listener, boolean audio) {
            super(view);
            this.listener = listener;
            this.audio = audio;
        }

        /**
         * Inflates without attaching to the parent, since RecyclerView adds the item view itself.
         */
        public static ShowInfoVideoHolder create(LayoutInflater inflater, ViewGroup parent, MediaEpisodeHolder.EpisodeListener listener, boolean audio) {
            return new ShowInfoVideoHolder(inflater.inflate(R.layout.item_media_player_show_info, parent, false), listener, audio);
        }

        /**
         * The follow box shows whether the show is followed; unticking or ticking it tells the
         * listener.
         */
        public void bind(Category category) {
            ((TextView) itemView.findViewById(R.id.show_info_name)).setText(category.getName());
            ((TextView) itemView.findViewById(R.id.show_info_description)).setText(category.getDescription());
            BindingUtils.setImageUrl((ImageView) itemView.findViewById(R.id.show_info_image), category.getIcon());
            CheckBox follow = itemView.findViewById(R.id.show_info_follow);
            // The listener must be cleared before setChecked. A recycled holder still carries the
            // previous category's listener, and setChecked would otherwise fire it, reporting a
            // follow change for the old show.
            follow.setOnCheckedChangeListener(null);
            follow.setChecked(ShowWatchStore.isWatched(category, audio));
            // The listener is attached only after the stored state is shown, so only later changes
            // reach onCategoryChecked, always with the category bound here.
            follow.setOnCheckedChangeListener((box, checked) -> listener.onCategoryChecked(category, checked));
        }
    }

    /**
     * Inherits bind and its listener wiring, and differs only in the layout that create inflates.
     * That layout needs show_info_name, show_info_description, show_info_image and
     * show_info_follow, or bind fails on a missing view.
     */
    public static class ShowInfoAudioHolder extends ShowInfoVideoHolder {

        ShowInfoAudioHolder(View view, MediaEpisodeHolder.EpisodeListener listener, boolean audio) {
            super(view, listener, audio);
        }

        public static ShowInfoAudioHolder create(LayoutInflater inflater, ViewGroup parent, MediaEpisodeHolder.EpisodeListener listener, boolean audio) {
            return new ShowInfoAudioHolder(inflater.inflate(R.layout.item_media_player_audio_show_info, parent, false), listener, audio);
        }
    }
}
