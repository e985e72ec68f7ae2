/*
 * Holds no state and only creates RecyclerView row holders through static methods. Each method
 * inflates one fixed row layout against the parent and hands the view to a holder class, along
 * with the given listener where that holder takes one. The caller picks the method that fits the
 * row it needs. Bookmark, continue-watching and show rows report to a ContinueWatchingListener,
 * and live rows report to an ArticleListener.
 */
package factories;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.ArticleActions;
import app.databinding.LiveFeedVideoBinding;
import app.livefeed.LiveAudioHolder;
import app.livefeed.LiveVideoHolder;

import bookmarks.AudioContinueWatchingHolder;
import bookmarks.BookmarkVideoHolder;
import bookmarks.BookmarkViewHolder;
import bookmarks.ContinueWatchingViewHolder;
import bookmarks.VideoContinueWatchingHolder;

import com.voanews.voazh.R;

import listeners.ContinueWatchingListener;

import org.pritetix.adapter.articlelist.media.AudioShowPagerViewHolder;
import org.pritetix.adapter.articlelist.media.VideoShowPagerViewHolder;

/**
 * Makes the rows of the media pages' feeds. The media rows' listener is for the actions their
 * pages handle, such as playing a tapped media.
 */
public class ViewHolderFactory {

    public static RecyclerView.ViewHolder createBookmarkHolder(LayoutInflater inflater, ViewGroup parent, ContinueWatchingListener listener) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params, while the RecyclerView adds the view itself when it lays the row out.
        return new BookmarkViewHolder(inflater.inflate(R.layout.item_bookmark_audio_dark, parent, false), listener);
    }

    public static RecyclerView.ViewHolder createBookmarkVideo(LayoutInflater inflater, ViewGroup parent, ContinueWatchingListener listener) {
        return new BookmarkVideoHolder(inflater.inflate(R.layout.item_bookmark_video_dark, parent, false), listener);
    }

    public static RecyclerView.ViewHolder createContinueWatchingHolder(LayoutInflater inflater, ViewGroup parent, ContinueWatchingListener listener) {
        // Unlike the pager variants below, this holder is built from the view alone, so the
        // listener parameter is not passed on.
        return new ContinueWatchingViewHolder(inflater.inflate(R.layout.item_continue_watching_audio, parent, false));
    }

    public static RecyclerView.ViewHolder createAudioContinueWatching(LayoutInflater inflater, ViewGroup parent, ContinueWatchingListener listener) {
        return new AudioContinueWatchingHolder(inflater.inflate(R.layout.item_continue_watching_pager_audio, parent, false), listener);
    }

    public static RecyclerView.ViewHolder createVideoContinueWatching(LayoutInflater inflater, ViewGroup parent, ContinueWatchingListener listener) {
        return new VideoContinueWatchingHolder(inflater.inflate(R.layout.item_continue_watching_pager_video, parent, false), listener);
    }

    public static RecyclerView.ViewHolder createLiveAudioHolder(LayoutInflater inflater, ViewGroup parent, ArticleActions.ArticleListener listener) {
        return new LiveAudioHolder(inflater.inflate(R.layout.item_live_feed_audio_single, parent, false), listener);
    }

    /**
     * A live video row: the framed row of item_live_feed_video_single around the bound
     * item_live_feed_video.
     */
    public static RecyclerView.ViewHolder createLiveVideoSingle(LayoutInflater inflater, ViewGroup parent, ArticleActions.ArticleListener listener) {
        // The single-row layout wraps the live video content, so its root is cast to ViewGroup and
        // its first child is the view that carries the item_live_feed_video binding. The holder
        // receives both the outer row and that binding.
        View row = inflater.inflate(R.layout.item_live_feed_video_single, parent, false);
        LiveFeedVideoBinding binding = DataBindingUtil.bind(((ViewGroup) row).getChildAt(0));
        return new LiveVideoHolder(row, binding, listener);
    }

    public static RecyclerView.ViewHolder createAudioShowHolder(LayoutInflater inflater, ViewGroup parent, ContinueWatchingListener listener) {
        // The show pager rows come in an audio and a video variant, each with its own layout and
        // holder class.
        return new AudioShowPagerViewHolder(inflater.inflate(R.layout.item_show_pager_audio, parent, false), listener);
    }

    public static RecyclerView.ViewHolder createVideoShowHolder(LayoutInflater inflater, ViewGroup parent, ContinueWatchingListener listener) {
        return new VideoShowPagerViewHolder(inflater.inflate(R.layout.item_show_pager_video, parent, false), listener);
    }
}
