/*
 * Shows a bookmarked audio as one list row: the constructor finds the title view once, and each
 * bind writes the title of the item's bookmarked audio and makes a tap on the row hand that same
 * audio to the listener.
 */
package bookmarks;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CategoryItemContract;

import com.voanews.voazh.R;

import listeners.ContinueWatchingListener;

/**
 * A bookmarked audio of the audio page: its title. A tap plays it.
 */
public class BookmarkViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;
    private final ContinueWatchingListener listener;

    public BookmarkViewHolder(View itemView, ContinueWatchingListener listener) {
        super(itemView);
        this.listener = listener;
        titleView = itemView.findViewById(R.id.feed_item_title);
    }

    public void bind(CategoryItemContract.FeedItem item) {
        titleView.setText(item.getBookmark().getAudio().getTitle());
        // Set anew on each bind, so a recycled row plays the item it now shows.
        itemView.setOnClickListener(v -> listener.onMediaClicked(item.getBookmark().getAudio()));
    }
}
