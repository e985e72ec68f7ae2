/*
 * Adapts the shared feed adapter to an audio-only live screen by overriding its list-building
 * hooks and its holder handling. When live data holds at least one audio stream, a live section
 * header and a live-data row go at the top, and the top-item count reports those two rows.
 * Continue-watching entries become audio rows under a continue-listening header. Bookmark and
 * continue-watching rows get their own ids, holders and bind calls, while every other view type is
 * passed on to BaseFeedAdapter.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.voanews.voazh.R;

import java.util.List;

import app.livefeed.LiveAudioHolder;
import app.livefeed.LiveFeedViewModel;
import app.actions.ArticleActions;
import bookmarks.BookmarkViewHolder;
import listeners.ContinueWatchingListener;
import bookmarks.ContinueWatchingViewHolder;
import org.pritetix.model.entity.CategoriesDataWrapper;
import org.pritetix.model.entity.LiveAudio;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.model.entity.MediaProgressWrapper;
import org.pritetix.utils.ResourceUtils;
import app.items.FeedListener;
import factories.ViewHolderFactory;

public class LiveFeedAdapter extends BaseFeedAdapter {
    public LiveFeedAdapter(CategoriesDataWrapper categoriesDataWrapper,
                           ArticleActions.ArticleListener articleListener,
                           ContinueWatchingListener continueWatchingListener,
                           FeedListener.FeedItemListener feedItemListener) {
        super(categoriesDataWrapper, articleListener, continueWatchingListener, feedItemListener);
    }

    @Override
    void addLiveSection(List<CategoryItemContract.FeedItem> items) {
        // Adds nothing when live data is missing or has no audio streams, so the list then starts
        // with the base adapter's rows.
        if (liveData != null && !liveData.getLiveAudios().isEmpty()) {
            addLiveItems(items, liveData);
        }
    }

    @Override
    int getBookmarkLayout() {
        return R.layout.item_bookmark_audio_dark;
    }

    @Override
    protected int getTopItemCount() {
        // Uses the same condition as addLiveSection, so the 2 matches the header row and the
        // live-data row that addLiveItems adds; otherwise the base class decides.
        if (liveData != null && !liveData.getLiveAudios().isEmpty()) {
            return 2;
        }
        return super.getTopItemCount();
    }

    private void addLiveItems(List<CategoryItemContract.FeedItem> destination, LiveDataWrapper wrapper) {
        destination.add(new CategoryItemContract.FeedItem(R.layout.item_section_header_live, ResourceUtils.getString(R.string.live_feed_listen_live)));
        destination.add(new BaseFeedAdapter.LiveDataItem(wrapper, 1));
    }

    @Override
    boolean isAudioOnly() {
        // Reports this feed as audio only in every case.
        return true;
    }

    @Override
    void addContinueWatching(List<CategoryItemContract.FeedItem> items, CategoriesDataWrapper categoriesDataWrapper) {
        // An empty continue-watching list adds neither the header nor any rows.
        if (!categoriesDataWrapper.getContinueWatching().isEmpty()) {
            items.add(new CategoryItemContract.FeedItem(R.layout.item_section_header_dark, ResourceUtils.getString(R.string.continue_listening)));
            for (int i = 0; i < categoriesDataWrapper.getContinueWatching().size(); i++) {
                MediaProgressWrapper wrapper = categoriesDataWrapper.getContinueWatching().get(i);
                // Only the final entry gets true for the last flag. With three entries, i = 2
                // equals size - 1, so that row is the one marked.
                items.add(new CategoryItemContract.FeedItem(R.layout.item_continue_watching_audio, wrapper, i == categoriesDataWrapper.getContinueWatching().size() - 1));
            }
        }
    }

    @Override
    public long getItemId(int position) {
        CategoryItemContract.FeedItem item = items.get(position);

        // Ids are derived from the row's content for the two audio row types, starting with the
        // bookmarked audio's own id; every other row takes its id from the base adapter.
        if (item.getViewType() == R.layout.item_bookmark_audio_dark) {
            return item.getBookmark().getAudio().getId();
        } else if (item.getViewType() == R.layout.item_continue_watching_audio) {
            // offset continue-watching ids from the other item ids
            return 2131558568 + item.getMediaProgress().getMedia().getId();
        } else {
            return super.getItemId(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryItemContract.FeedItem item = items.get(position);
        switch (item.getViewType()) {
            case R.layout.item_bookmark_audio_dark:
                ((BookmarkViewHolder) holder).bind(item);
                break;
            case R.layout.item_continue_watching_audio:
                ((ContinueWatchingViewHolder) holder).bind(item);
                break;
            case R.layout.item_live_feed_audio_single:
                // A single-audio row shows only the first stream, so the live data must hold at
                // least one; the is24 flag comes from that stream's live stream.
                LiveAudio audio = item.getLiveData().getLiveAudios().get(0);
                ((LiveAudioHolder) holder).bind(audio, audio.getLiveStream().is24());
                break;
            case R.layout.item_live_feed_pager:
                ((LiveFeedViewModel) holder).bind(item.getLiveData().getLiveAudios());
                break;
            default:
                // Every other type, including the live section header, is passed to the base
                // adapter.
                super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            // Holders are created here only for three types; the pager and all other types are
            // created by the base adapter even when this class binds them.
            case R.layout.item_bookmark_audio_dark:
                // Bookmark rows are also given the continue-watching listener.
                holder = ViewHolderFactory.createBookmarkHolder(inflater, parent, continueWatchingListener);
                break;
            case R.layout.item_continue_watching_audio:
                holder = ViewHolderFactory.createContinueWatchingHolder(inflater, parent, continueWatchingListener);
                break;
            case R.layout.item_live_feed_audio_single:
                holder = ViewHolderFactory.createLiveAudioHolder(inflater, parent, itemListener);
                break;
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }
}
