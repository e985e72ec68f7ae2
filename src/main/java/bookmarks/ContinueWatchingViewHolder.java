/*
 * Shows one unfinished media as a list row with only its title: the constructor finds the title
 * view once, and bind writes the title of the item's media-progress entry; no click listener is
 * set here.
 */
package bookmarks;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CategoryItemContract;

import com.voanews.voazh.R;

/**
 * An unfinished audio of the audio page ("continue listening"): its title.
 */
public class ContinueWatchingViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;

    public ContinueWatchingViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.feed_item_title);
    }

    public void bind(CategoryItemContract.FeedItem item) {
        titleView.setText(item.getMediaProgress().getMedia().getTitle());
    }
}
