/*
 * Shows one unfinished media as a card: the constructor finds the title and progress views once,
 * and bind fills both from a MediaProgressWrapper and makes a tap hand the wrapper's media to the
 * listener to play.
 */
package bookmarks;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.voanews.voazh.R;

import listeners.ContinueWatchingListener;

import org.pritetix.model.entity.MediaProgressWrapper;

/**
 * An unfinished media's card in the continue-watching strip: its title and how far it was played.
 * A tap plays it on.
 */
public class VideoContinueWatchingHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;
    private final ProgressBar progressView;
    private final ContinueWatchingListener listener;

    public VideoContinueWatchingHolder(View itemView, ContinueWatchingListener listener) {
        super(itemView);
        this.listener = listener;
        titleView = itemView.findViewById(R.id.continue_watching_title);
        progressView = itemView.findViewById(R.id.continue_watching_progress);
    }

    public void bind(MediaProgressWrapper wrapper) {
        titleView.setText(wrapper.getMedia().getTitle());
        // A fraction of the whole is scaled to percent: 0.374 becomes Math.round(37.4) = 37, which
        // fills 37% of a bar with ProgressBar's default max of 100.
        progressView.setProgress(Math.round(wrapper.getProgress() * 100));
        itemView.setOnClickListener(v -> listener.onMediaClicked(wrapper.getMedia()));
    }
}
