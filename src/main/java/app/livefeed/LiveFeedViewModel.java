/*
 * Hosts a horizontal list of live streams inside one feed row. The constructor wires a private
 * StreamAdapter and the binding. bind, setLiveVideos and the static setStreams each replace the
 * adapter's whole list. The adapter picks a row type per stream from isAudio, creates an audio or
 * video holder through ViewHolderFactory, then binds by the stream's class. setStreams casts the
 * adapter, so it must only be given a list that such a constructor set up.
 */
package app.livefeed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.ArticleActions;
import app.adapters.CategoryItemContract;
import app.databinding.RecyclerFeedBaseBinding;

import factories.ViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.model.entity.LiveAudio;
import org.pritetix.model.entity.LiveVideo;
import org.pritetix.model.entity.base.Media;

/**
 * The row of several live streams (item_live_feed_pager): one live audio or video row each, side
 * by side. Its binding (RecyclerFeedBinding) shows the streams of the live item set in feedItem;
 * the media pages' adapters hand it their lists instead.
 */
public class LiveFeedViewModel extends RecyclerView.ViewHolder {

    /**
     * Set by the binding's owner and read by the binding; this class never reads it.
     */
    public final ObservableField<CategoryItemContract.FeedItem> feedItem = new ObservableField<>();
    private final RecyclerView recyclerView;

    public LiveFeedViewModel(RecyclerFeedBaseBinding binding, ArticleActions.ArticleListener listener) {
        super(binding.getRoot());
        recyclerView = binding.recyclerView;
        // Horizontal and not reversed, so streams sit side by side in list order.
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new StreamAdapter(listener));
        binding.setViewModel(this);
    }

    public void bind(List<LiveAudio> liveAudios) {
        setStreams(recyclerView, liveAudios);
    }

    public void setLiveVideos(List<LiveVideo> liveVideos) {
        setStreams(recyclerView, liveVideos);
    }

    /** Shows these streams in a live row's list. */
    public static void setStreams(RecyclerView recyclerView, List<? extends Media> streams) {
        StreamAdapter adapter = (StreamAdapter) recyclerView.getAdapter();
        // Copies the incoming list, so later changes to the caller's list do not reach the adapter
        // unnoticed. The whole list is then redrawn.
        adapter.streams = new ArrayList<>(streams);
        adapter.notifyDataSetChanged();
    }

    private static class StreamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final ArticleActions.ArticleListener listener;
        private List<Media> streams = new ArrayList<>();

        StreamAdapter(ArticleActions.ArticleListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return streams.size();
        }

        /** 1 for a live audio's row, 0 for a live video's. */
        @Override
        public int getItemViewType(int position) {
            // This audio check and the instanceof LiveAudio check in onBindViewHolder must agree.
            // Otherwise a holder is cast to the wrong class.
            return streams.get(position).isAudio() ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return viewType == 1 ? ViewHolderFactory.createLiveAudioHolder(inflater, parent, listener)
                    : ViewHolderFactory.createLiveVideoSingle(inflater, parent, listener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Media stream = streams.get(position);
            if (stream instanceof LiveAudio) {
                ((LiveAudioHolder) holder).bind((LiveAudio) stream, ((LiveAudio) stream).getLiveStream().is24());
            } else {
                ((LiveVideoHolder) holder).bind((LiveVideo) stream, ((LiveVideo) stream).getLiveStream().is24());
            }
        }
    }
}
