/*
 * Wraps a live video row's data binding. Each bind makes a new LiveFeedVideoViewModel from the
 * video and listener and applies it.
 */
package app.livefeed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.actions.ArticleActions;
import app.databinding.LiveFeedVideoBinding;

import org.pritetix.model.entity.LiveVideo;

/**
 * A live video row; a tap plays the video.
 */
public class LiveVideoHolder extends RecyclerView.ViewHolder {

    private final LiveFeedVideoBinding binding;
    private final ArticleActions.ArticleListener listener;

    public LiveVideoHolder(View itemView, LiveFeedVideoBinding binding, ArticleActions.ArticleListener listener) {
        super(itemView);
        this.binding = binding;
        this.listener = listener;
    }

    public void bind(LiveVideo video, boolean is24) {
        binding.setViewModel(new LiveFeedVideoViewModel(video, is24, listener));
        // Applies the bindings now, so a recycled row shows the new video before it is drawn
        // rather than on a later frame.
        binding.executePendingBindings();
    }
}
