/*
 * One show in a media page's row: bind puts the category's name in the title view and sends taps
 * to the listener's onCategoryOpened with false.
 */
package org.pritetix.adapter.articlelist.media;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.voanews.voazh.R;

import listeners.ContinueWatchingListener;

import org.pritetix.model.entity.Category;

/**
 * A show on a media page's row of shows: its name; a tap opens its page.
 */
public class VideoShowPagerViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;
    private final ContinueWatchingListener listener;

    public VideoShowPagerViewHolder(View itemView, ContinueWatchingListener listener) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.feed_item_title);
        this.listener = listener;
    }

    /**
     * Runs on each rebind; the click listener is replaced every time, so a recycled view opens the
     * category it now shows.
     */
    public void bind(Category category) {
        titleView.setText(category.getName());
        itemView.setOnClickListener(v -> listener.onCategoryOpened(category, false));
    }
}
