package bookmarks;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CategoryItemContract;

import com.voanews.voazh.R;

/**
 * A bookmarked audio of the audio page: its title.
 */
public class BookmarkViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;

    public BookmarkViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.feed_item_title);
    }

    public void bind(CategoryItemContract.FeedItem item) {
        titleView.setText(item.getBookmark().getAudio().getTitle());
    }
}
