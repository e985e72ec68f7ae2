package bookmarks;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.voanews.voazh.R;

import org.pritetix.model.entity.MediaProgressWrapper;

/**
 * An unfinished video's card in the continue-watching strip: its title and how far it was played.
 */
public class VideoContinueWatchingHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;
    private final ProgressBar progressView;

    public VideoContinueWatchingHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.continue_watching_title);
        progressView = itemView.findViewById(R.id.continue_watching_progress);
    }

    public void bind(MediaProgressWrapper wrapper) {
        titleView.setText(wrapper.getMedia().getTitle());
        progressView.setProgress(Math.round(wrapper.getProgress() * 100));
    }
}
