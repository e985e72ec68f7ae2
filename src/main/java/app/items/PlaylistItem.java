/*
 * Binds one playlist media into a recycled row view. Each bind call rewrites the title, the
 * length, the text weight and the click handler, so a reused row never keeps the previous media's
 * state.
 */
package app.items;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.voanews.voazh.R;

import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.base.Media;

/**
 * A row of the player's playlist: the media's title and length, the one playing in bold. A tap
 * selects the media.
 */
public class PlaylistItem extends RecyclerView.ViewHolder {

    /**
     * These are the callbacks a playlist's owner supplies. The row itself only ever calls
     * onMediaSelected.
     */
    public interface Listener {
        void onMediaSelected(Media media);

        void onCategorySelected(Category category, boolean messageServiceEnabled);

        void onMediaRemoved(Media media);

        void onMediaChanged(Media media);
    }

    private final TextView titleView;
    private final TextView durationView;

    public PlaylistItem(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.playlist_title);
        durationView = itemView.findViewById(R.id.playlist_duration);
    }

    public void bind(Media media, boolean current, Listener listener) {
        titleView.setText(media.getTitle());
        // Non-current rows are set back to NORMAL explicitly, because a recycled view may still be
        // bold from an earlier bind.
        titleView.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
        durationView.setText(media.getFormattedDuration());
        itemView.setOnClickListener(v -> listener.onMediaSelected(media));
    }
}
