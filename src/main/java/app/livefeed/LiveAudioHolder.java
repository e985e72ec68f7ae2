/*
 * Holds the title and time views of one live audio row, found once in the constructor. Each bind
 * call refills them and sets the click handler, using the listener given at creation.
 */
package app.livefeed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.actions.ArticleActions;

import com.voanews.voazh.R;

import org.pritetix.model.entity.LiveAudio;

/**
 * A live audio row (item_live_feed_audio_single): the title and "24/7" or "on air"; a tap plays
 * the audio.
 */
public class LiveAudioHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;
    private final TextView timeView;
    private final ArticleActions.ArticleListener listener;

    public LiveAudioHolder(View itemView, ArticleActions.ArticleListener listener) {
        super(itemView);
        this.listener = listener;
        titleView = itemView.findViewById(R.id.live_item_title);
        timeView = itemView.findViewById(R.id.live_item_time);
    }

    public void bind(LiveAudio audio, boolean is24) {
        titleView.setText(audio.getTitle());
        // When LiveFeedViewModel binds this row, is24 comes from the stream's own flag. False
        // shows the on-air label.
        timeView.setText(is24 ? R.string.live_feed_24_7 : R.string.live_feed_on_air);
        itemView.setOnClickListener(v -> listener.onMediaClicked(audio));
    }
}
