/*
 * Adjusts the shared feed adapter for the video page by overriding hooks that the base class calls
 * while it builds its item list and creates and binds holders. The live section and the top item
 * count both depend on the inherited liveData having at least one live video, and they agree
 * because addLiveVideos adds exactly two items. Bookmarks use a dark video layout with the video
 * id as stable id, and the continue-watching strip is a nested RecyclerView whose adapter is kept
 * across binds.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.voanews.voazh.R;

import app.livefeed.LiveFeedViewModel;
import app.livefeed.LiveVideoHolder;

import app.actions.ArticleActions;

import bookmarks.BookmarkVideoHolder;
import listeners.ContinueWatchingListener;

import java.util.List;

import org.pritetix.model.entity.CategoriesDataWrapper;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.model.entity.LiveVideo;
import org.pritetix.utils.ResourceUtils;

import app.items.FeedListener;

import factories.ViewHolderFactory;

/**
 * The video page's feed: dark-themed, with a live video section at the top and a continue-watching
 * strip; the other rows are left to BaseFeedAdapter.
 */
public class VideoFeedAdapter extends BaseFeedAdapter {

    public VideoFeedAdapter(CategoriesDataWrapper initialData, ArticleActions.ArticleListener articleActions, ContinueWatchingListener continueWatchingListener, FeedListener.FeedItemListener feedItemListener) {
        super(initialData, articleActions, continueWatchingListener, feedItemListener);
    }

    @Override
    int getBookmarkLayout() {
        return R.layout.item_bookmark_video_dark;
    }

    @Override
    boolean isLightTheme() {
        return false;
    }

    @Override
    protected int getTopItemCount() {
        // Two matches the header and live item added by addLiveVideos; without live videos the
        // base count applies.
        return liveData != null && !liveData.getLiveVideos().isEmpty() ? 2 : super.getTopItemCount();
    }

    @Override
    void addLiveSection(List<CategoryItemContract.FeedItem> data) {
        if (liveData != null && !liveData.getLiveVideos().isEmpty()) {
            addLiveVideos(data, liveData);
        }
    }

    private void addLiveVideos(List<CategoryItemContract.FeedItem> data, LiveDataWrapper liveDataWrapper) {
        data.add(new CategoryItemContract.FeedItem(R.layout.item_section_header_live, ResourceUtils.getString(R.string.live_feed_watch_live)));

        // All live videos travel in this one item rather than one row each.
        data.add(new BaseFeedAdapter.LiveDataItem(liveDataWrapper, 0));
    }

    @Override
    void addContinueWatching(List<CategoryItemContract.FeedItem> data, CategoriesDataWrapper feedData) {
        // An empty continue-watching list adds nothing, not even the header.
        if (!feedData.getContinueWatching().isEmpty()) {
            data.add(new CategoryItemContract.FeedItem(R.layout.item_section_header_dark, ResourceUtils.getString(R.string.continue_watching)));
            data.add(new CategoryItemContract.FeedItem(R.layout.item_continue_watching_pager, feedData.getContinueWatching(), ResourceUtils.getString(R.string.continue_watching)));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case R.layout.item_live_feed_video_single:
                // Only the single-live-video and dark bookmark layouts get holders here; every
                // other type, including the live pager, is created by the base class.
                vh = ViewHolderFactory.createLiveVideoSingle(inflater, parent, itemListener);
                break;
            case R.layout.item_bookmark_video_dark:
                vh = ViewHolderFactory.createBookmarkVideo(inflater, parent, continueWatchingListener);
                break;
            default:
                vh = super.onCreateViewHolder(parent, viewType);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CategoryItemContract.FeedItem item = items.get(position);

        switch (item.getViewType()) {
            case R.layout.item_bookmark_video_dark:
                ((BookmarkVideoHolder) holder).bind(item);
                break;

            // The pager holder receives the whole list of live videos.
            case R.layout.item_live_feed_pager:
                ((LiveFeedViewModel) holder).setLiveVideos(item.getLiveData().getLiveVideos());
                break;

            case R.layout.item_live_feed_video_single:
                // The single layout shows only the first live video, and the holder also gets its
                // stream's is24 flag.
                LiveVideo liveVideo = item.getLiveData().getLiveVideos().get(0);
                ((LiveVideoHolder) holder).bind(liveVideo, liveVideo.getLiveStream().is24());
                break;

            // The strip of unfinished videos: its adapter is made once and refilled after.
            case R.layout.item_continue_watching_pager:
                // The row's root view is itself the RecyclerView.
                RecyclerView strip = (RecyclerView) holder.itemView;
                if (strip.getAdapter() == null) {
                    strip.setAdapter(new ContinueWatchingAdapter(false, item.getMediaProgressList(), continueWatchingListener));
                } else {
                    ((ContinueWatchingAdapter) strip.getAdapter()).replaceItems(item.getMediaProgressList());
                }
                break;

            default:
                // Any other type falls back to the base binding.
                super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public long getItemId(int position) {
        CategoryItemContract.FeedItem item = items.get(position);
        if (item.getViewType() == R.layout.item_bookmark_video_dark) {
            // Bookmark rows use the bookmarked video's id, so the id follows the video rather than
            // its position.
            return item.getBookmark().getVideo().getId();
        }

        return super.getItemId(position);
    }
}
