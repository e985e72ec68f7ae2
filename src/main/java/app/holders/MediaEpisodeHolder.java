/*
 * Builds episode rows for video lists, video grids and audio lists from three layouts that share
 * the same view ids, and reports taps to an EpisodeListener. The factories only choose the layout.
 * The constructor finds the views, sets the date's visibility once, and attaches listeners that
 * read the media field at tap time. bind fills the views and sets that field, so it must run
 * before taps carry an episode.
 */
package app.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.voanews.voazh.R;

import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.BindingUtils;
import org.pritetix.utils.DateUtils;

/**
 * One episode row of a show: its image, title, date and length. A tap plays it; its buttons
 * bookmark and share it. The playing episode is shown activated.
 */
public class MediaEpisodeHolder extends RecyclerView.ViewHolder {

    private final EpisodeListener listener;
    private final ImageView image;
    private final TextView title;
    private final TextView date;
    private final View divider;
    private Media media;

    /**
     * Each holder keeps one listener for its whole life. dateVisible is applied only here; bind
     * never changes the date view's visibility.
     */
    private MediaEpisodeHolder(View view, boolean dateVisible, EpisodeListener listener) {
        super(view);
        this.listener = listener;
        image = view.findViewById(R.id.episode_image);
        title = view.findViewById(R.id.episode_title);
        date = view.findViewById(R.id.episode_date);
        divider = view.findViewById(R.id.episode_divider);
        date.setVisibility(dateVisible ? View.VISIBLE : View.GONE);
        // These listeners are attached once. After bind moves the holder to another episode, the
        // next tap reports that episode; a tap before any bind passes null.
        view.setOnClickListener(v -> listener.onMediaPlay(media));
        view.findViewById(R.id.episode_bookmark).setOnClickListener(v -> listener.addBookmark(media));
        view.findViewById(R.id.episode_share).setOnClickListener(v -> listener.onMediaShare(media));
    }

    /**
     * A row of a list of episodes.
     */
    public static MediaEpisodeHolder createVideo(LayoutInflater inflater, ViewGroup parent, boolean audio, boolean dateVisible, EpisodeListener listener) {
        return new MediaEpisodeHolder(inflater.inflate(R.layout.item_episode_video, parent, false), dateVisible, listener);
    }

    /**
     * A card of a grid of episodes.
     */
    public static MediaEpisodeHolder createVideoCardHolder(LayoutInflater inflater, ViewGroup parent, boolean audio, boolean dateVisible, EpisodeListener listener) {
        return new MediaEpisodeHolder(inflater.inflate(R.layout.item_episode_video_card, parent, false), dateVisible, listener);
    }

    public static MediaEpisodeHolder createAudio(LayoutInflater inflater, ViewGroup parent, boolean audio, boolean dateVisible, EpisodeListener listener, boolean compact) {
        return new MediaEpisodeHolder(inflater.inflate(R.layout.item_episode_audio, parent, false), dateVisible, listener);
    }

    public void bind(Media media, boolean playing, boolean last) {
        this.media = media;
        title.setText(media.getTitle());
        // Date and duration share one TextView, joined by two spaces. The text is set even when
        // the constructor hid the view.
        date.setText(DateUtils.formatDate(media.getPubDate(), itemView.getContext()) + "  " + media.getFormattedDuration());
        BindingUtils.setImageUrl(image, media.getImage());
        // Passing false clears the activated state left over when a recycled holder is bound to an
        // episode that is not playing.
        itemView.setActivated(playing);
        // The last row hides its divider, and every other row shows it again after recycling.
        divider.setVisibility(last ? View.GONE : View.VISIBLE);
    }

    /**
     * What an episode row, and the show info row above the episodes, report.
     */
    public interface EpisodeListener {
        void addBookmark(Media media);

        void onMediaPlay(Media media);

        void onMediaShare(Media media);

        void onCategoryChecked(Category category, boolean checked);
    }
}
