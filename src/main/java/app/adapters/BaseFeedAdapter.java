/*
 * Builds a flat list of FeedItem rows from a CategoriesDataWrapper and renders it; each row's view
 * type is the layout it inflates. update() rebuilds every row in a fixed order (live section,
 * continue watching, followed shows, all shows, bookmarks) and then refreshes the whole list. The
 * follow and bookmark methods change the wrapped data's lists in place and call update() again.
 * Subclasses shape the list through the package-private hooks. Live rows and show rows get their
 * own holders; every other row is a plain inflated layout given a title.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.ArticleActions;
import app.items.FeedListener;
import app.livefeed.LiveAudioHolder;
import app.livefeed.LiveFeedViewModel;
import app.livefeed.LiveVideoHolder;

import com.voanews.voazh.R;

import factories.ViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

import listeners.ContinueWatchingListener;

import org.pritetix.misc.EmptyViewHolder;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.CategoriesDataWrapper;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.LiveAudio;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.model.entity.LiveVideo;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.ResourceUtils;

/**
 * The feed of a media page (or of the live tab): the live section, continue watching and the
 * bookmarks, one row each; view types are layout ids. A live section row is one stream's row when
 * a single stream is live, else a row of all of them side by side. By default both live videos and
 * live audios are listed; the pages' subclasses add their own live section and continue watching,
 * and give their bookmark rows' layout.
 */
public abstract class BaseFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The rows as shown, rebuilt from nothing on each update(); an index here is the adapter
     * position.
     */
    protected final List<CategoryItemContract.FeedItem> items = new ArrayList<>();
    protected final ArticleActions.ArticleListener itemListener;
    /** The media rows' listener. */
    protected final ContinueWatchingListener continueWatchingListener;
    protected final FeedListener.FeedItemListener feedItemListener;
    /**
     * Taken from the data at the start of each update(), before the live-section hook reads it.
     */
    protected LiveDataWrapper liveData;
    /**
     * The data last given to update(); the follow and bookmark methods edit its lists and hand it
     * back to update().
     */
    private CategoriesDataWrapper data;

    public BaseFeedAdapter(CategoriesDataWrapper data, ArticleActions.ArticleListener itemListener,
                           ContinueWatchingListener continueWatchingListener, FeedListener.FeedItemListener feedItemListener) {
        this.itemListener = itemListener;
        this.continueWatchingListener = continueWatchingListener;
        this.feedItemListener = feedItemListener;
        // The hooks run from here, before any subclass constructor body has run.
        update(data);
    }

    public void update(CategoriesDataWrapper data) {
        this.data = data;
        liveData = data.getLiveData();
        // Clearing first means each call rebuilds the rows from the data alone; the order of the
        // add calls below is the order on screen.
        items.clear();
        addLiveSection(items);
        addContinueWatching(items, data);
        addShows(items, R.string.media_category_my_shows, data.getProgramCategories());
        addShows(items, R.string.media_category_all_shows, data.getProgramPages());
        // The bookmark header appears only when there is at least one bookmark; each bookmark then
        // gets one row of getBookmarkLayout().
        if (!data.getBookmarks().isEmpty()) {
            items.add(new CategoryItemContract.FeedItem(R.layout.item_section_header_dark, ResourceUtils.getString(R.string.bookmarked)));
            for (Bookmark bookmark : data.getBookmarks()) {
                items.add(new CategoryItemContract.FeedItem(getBookmarkLayout(), bookmark));
            }
        }
        // The whole list is refreshed, since any change can add, drop or shift rows.
        notifyDataSetChanged();
    }

    void addLiveSection(List<CategoryItemContract.FeedItem> items) {
        // Live videos are skipped on audio-only feeds, while live audios are listed on every feed.
        // Each medium gets a header plus one LiveDataItem, whose layout depends on how many of its
        // streams are live.
        if (liveData != null && !liveData.getLiveVideos().isEmpty() && !isAudioOnly()) {
            items.add(new CategoryItemContract.FeedItem(R.layout.item_section_header_live, ResourceUtils.getString(R.string.live_feed_watch_live)));
            items.add(new LiveDataItem(liveData, 0));
        }
        if (liveData != null && !liveData.getLiveAudios().isEmpty()) {
            items.add(new CategoryItemContract.FeedItem(R.layout.item_section_header_live, ResourceUtils.getString(R.string.live_feed_listen_live)));
            items.add(new LiveDataItem(liveData, 1));
        }
    }

    /**
     * Empty here, so the base feed has no continue-watching rows.
     */
    void addContinueWatching(List<CategoryItemContract.FeedItem> items, CategoriesDataWrapper data) {
    }

    /** A row of shows under its title; a tap on the title opens the whole section. */
    private void addShows(List<CategoryItemContract.FeedItem> items, int title, List<Category> shows) {
        // An empty list adds neither a header nor a row.
        if (!shows.isEmpty()) {
            items.add(new CategoryItemContract.FeedItem(R.layout.item_section_header_dark, ResourceUtils.getString(title)));
            items.add(new ShowsItem(shows));
        }
    }

    /** A show followed: it joins "my shows". */
    public void showCategory(Category category) {
        // The contains check keeps a show that is followed again from being listed twice; it
        // compares by Category equality.
        if (!data.getProgramCategories().contains(category)) {
            data.getProgramCategories().add(category);
        }
        update(data);
    }

    /** A show no longer followed: it leaves "my shows". */
    public void hideCategory(Category category) {
        // Removing a show that is not listed changes nothing, but the list is still rebuilt.
        data.getProgramCategories().remove(category);
        update(data);
    }

    public void addBookmark(Bookmark bookmark) {
        data.getBookmarks().add(bookmark);
        update(data);
    }

    public void removeBookmark(Bookmark bookmark) {
        // Matches by id rather than by object, so a separately built bookmark with the same id
        // still removes the listed one; every bookmark with that id is removed.
        data.getBookmarks().removeIf(b -> b.getId().equals(bookmark.getId()));
        update(data);
    }

    /** The bookmark rows' layout. */
    int getBookmarkLayout() {
        // Used for every bookmark row that update() builds.
        return R.layout.item_empty;
    }

    /** The rows above the page's own content. */
    protected int getTopItemCount() {
        return 0;
    }

    boolean isAudioOnly() {
        // When true, the live videos and their header are left out, and the flag is passed to each
        // show row's adapter.
        return false;
    }

    boolean isLightTheme() {
        return true;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            // Several live streams: a pager row made through data binding, whose view model
            // receives the item at bind time.
            case R.layout.item_live_feed_pager:
                return new LiveFeedViewModel(DataBindingUtil.inflate(inflater, viewType, parent, false), itemListener);
            case R.layout.item_live_feed_video_single:
                return ViewHolderFactory.createLiveVideoSingle(inflater, parent, itemListener);
            case R.layout.item_live_feed_audio_single:
                return ViewHolderFactory.createLiveAudioHolder(inflater, parent, itemListener);
            // The show row is itself a RecyclerView; it is laid out horizontally here and gets its
            // adapter at bind time.
            case R.layout.item_shows_pager:
                RecyclerView shows = (RecyclerView) inflater.inflate(viewType, parent, false);
                shows.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
                return new EmptyViewHolder(shows);
            default:
                // Section headers, bookmark rows and any other layout are inflated as they are;
                // binding only sets a title and a tap.
                return new EmptyViewHolder(inflater.inflate(viewType, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryItemContract.FeedItem item = items.get(position);
        switch (item.getViewType()) {
            // The pager view model is handed the whole item and reads the streams from it.
            case R.layout.item_live_feed_pager:
                ((LiveFeedViewModel) holder).feedItem.set(item);
                break;
            case R.layout.item_live_feed_video_single:
                // A single-stream row exists only when exactly one stream of the medium is live,
                // so index 0 is that stream; its is24 flag goes to the holder with it.
                LiveVideo video = item.getLiveData().getLiveVideos().get(0);
                ((LiveVideoHolder) holder).bind(video, video.getLiveStream().is24());
                break;
            case R.layout.item_live_feed_audio_single:
                LiveAudio audio = item.getLiveData().getLiveAudios().get(0);
                ((LiveAudioHolder) holder).bind(audio, audio.getLiveStream().is24());
                break;
            // A new ShowPagerAdapter is set on every bind, so a recycled show row lists the
            // current item's shows.
            case R.layout.item_shows_pager:
                ((RecyclerView) holder.itemView).setAdapter(new ShowPagerAdapter(isAudioOnly(), ((ShowsItem) item).shows, continueWatchingListener));
                break;
            default:
                // Only layouts that contain a TextView with id feed_item_title get their title
                // set.
                View title = holder.itemView.findViewById(R.id.feed_item_title);
                if (title instanceof TextView) {
                    ((TextView) title).setText(item.getTitle());
                }
                // A tap anywhere on the row passes the row's title to the feed listener.
                holder.itemView.setOnClickListener(v -> feedItemListener.onTitleClick(item.getTitle()));
        }
    }

    /**
     * The live row of one medium (0: the live videos, 1: the live audios): one stream's row when
     * a single one is live, else all side by side.
     */
    public static class LiveDataItem extends CategoryItemContract.FeedItem {

        /**
         * 0 means live videos and 1 means live audios; it picks both the layout and the streams
         * that getStreams() returns.
         */
        private final int mediaType;

        public LiveDataItem(LiveDataWrapper liveData, int mediaType) {
            super(viewType(liveData, mediaType), liveData);
            this.mediaType = mediaType;
        }

        private static int viewType(LiveDataWrapper liveData, int mediaType) {
            // More than one stream of the medium gives the pager row, otherwise the single row.
            // For example, two live videos and one live audio give a video pager and a single
            // audio row.
            if ((mediaType == 0 ? liveData.getLiveVideos() : liveData.getLiveAudios()).size() > 1) {
                return R.layout.item_live_feed_pager;
            }
            return mediaType == 0 ? R.layout.item_live_feed_video_single : R.layout.item_live_feed_audio_single;
        }

        public List<? extends Media> getStreams() {
            return mediaType == 0 ? getLiveData().getLiveVideos() : getLiveData().getLiveAudios();
        }
    }

    /** A row of shows side by side; a tap on one opens its page. */
    public static class ShowsItem extends CategoryItemContract.FeedItem {

        final List<Category> shows;

        public ShowsItem(List<Category> shows) {
            // Show rows carry no title; the cast selects the constructor that takes a title.
            super(R.layout.item_shows_pager, (String) null);
            this.shows = shows;
        }
    }
}
