/*
 * Feeds a horizontal strip of partly watched or listened media, one holder per
 * MediaProgressWrapper. A single audio flag set at construction picks one holder kind for every
 * row, both in getItemViewType and in onCreateViewHolder, and onBindViewHolder casts to the
 * matching class. Stable ids come from each media's id, and replaceItems swaps the contents of the
 * adapter's own copy of the list.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.voanews.voazh.R;

import bookmarks.AudioContinueWatchingHolder;
import bookmarks.VideoContinueWatchingHolder;
import listeners.ContinueWatchingListener;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.model.entity.MediaProgressWrapper;

import factories.ViewHolderFactory;

public class ContinueWatchingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MediaProgressWrapper> items;
    private boolean audio;
    private @Nullable
    ContinueWatchingListener listener;

    /**
     * The listener may be null and is passed unchanged to the holder factory.
     */
    public ContinueWatchingAdapter(boolean audio, List<MediaProgressWrapper> items, @Nullable  ContinueWatchingListener listener) {
        this.items = new ArrayList<>(items);
        this.audio = audio;
        this.listener = listener;
        // Must be set before the adapter is attached. Ids are the media ids, so two entries for
        // the same media would share an id.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        MediaProgressWrapper item = items.get(position);
        return item.getMedia().getId();
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one view type, the layout id for the chosen mode.
        return audio ? R.layout.item_continue_watching_pager_audio : R.layout.item_continue_watching_pager_video;
    }

    public void replaceItems(List<MediaProgressWrapper> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (audio) {
            ((AudioContinueWatchingHolder) holder).bind(items.get(position));
        } else {
            ((VideoContinueWatchingHolder) holder).bind(items.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (audio) {
            return ViewHolderFactory.createAudioContinueWatching(inflater, parent, listener);
        } else {
            return ViewHolderFactory.createVideoContinueWatching(inflater, parent, listener);
        }
    }
}
