package app.livefeed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.ArticleActions;

import factories.ViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.model.entity.LiveAudio;
import org.pritetix.model.entity.LiveVideo;
import org.pritetix.model.entity.base.Media;

/**
 * The row of several live streams (item_live_feed_pager): one live audio or video row each, side
 * by side.
 */
public class LiveFeedViewModel extends RecyclerView.ViewHolder {

    private final ArticleActions.ArticleListener listener;
    private final RecyclerView recyclerView;

    public LiveFeedViewModel(View itemView, ArticleActions.ArticleListener listener) {
        super(itemView);
        this.listener = listener;
        recyclerView = (RecyclerView) itemView;
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    public void bind(List<LiveAudio> liveAudios) {
        recyclerView.setAdapter(new StreamAdapter(new ArrayList<>(liveAudios)));
    }

    public void setLiveVideos(List<LiveVideo> liveVideos) {
        recyclerView.setAdapter(new StreamAdapter(new ArrayList<>(liveVideos)));
    }

    private class StreamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<Media> streams;

        StreamAdapter(List<Media> streams) {
            this.streams = streams;
        }

        @Override
        public int getItemCount() {
            return streams.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return streams.get(0).isAudio() ? ViewHolderFactory.createLiveAudioHolder(inflater, parent, listener)
                    : ViewHolderFactory.createLiveVideoSingle(inflater, parent, listener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Media stream = streams.get(position);
            if (stream instanceof LiveAudio) {
                ((LiveFeedSingleViewModel) holder).bind((LiveAudio) stream, ((LiveAudio) stream).getLiveStream().is24());
            } else {
                ((LiveVideoHolder) holder).bind((LiveVideo) stream, ((LiveVideo) stream).getLiveStream().is24());
            }
        }
    }
}
