package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.voanews.voazh.R;

import app.items.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.base.Media;

import playback.MiniPlayerListener;

/**
 * The full player's playlist: one row per media, the current one marked; a tap on a row goes to
 * the listener. The rows are the same in audio and video mode, live or not, with or without a
 * show, continuous or not, and in every layout mode.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistItem> {

    private final PlaylistItem.Listener listener;
    private final List<Media> playlist = new ArrayList<>();
    private Media currentMedia;

    public PlaylistAdapter(PlaylistItem.Listener listener, List<Media> playlist, Media currentMedia, boolean audioMode, int layoutMode,
                           MiniPlayerListener playerListener, SeekBar.OnSeekBarChangeListener seekBarListener, boolean live,
                           Category category, boolean continuous) {
        this.listener = listener;
        this.playlist.addAll(playlist);
        this.currentMedia = currentMedia;
    }

    public List<Media> getPlaylist() {
        return playlist;
    }

    public void setMediaList(List<Media> mediaList) {
        playlist.clear();
        playlist.addAll(mediaList);
        notifyDataSetChanged();
    }

    public void setCurrentMedia(Media media) {
        currentMedia = media;
        notifyDataSetChanged();
    }

    public void setAudioMode(boolean audioMode) {
    }

    public void setCategory(Category category) {
    }

    public void setContinuous(boolean continuous) {
    }

    public void setLive(boolean live) {
    }

    public void updateLayout(int layoutMode, boolean live) {
    }

    @NonNull
    @Override
    public PlaylistItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlaylistItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PlaylistItem holder, int position) {
        Media media = playlist.get(position);
        holder.bind(media, media.equals(currentMedia), listener);
    }

    @Override
    public int getItemCount() {
        return playlist.size();
    }
}
