/*
 * Groups the callback interface that a category list's article cards call with the row model that
 * a feed adapter keeps for each row. Each FeedItem carries a layout id as its view type plus the
 * single payload its constructor fills. The other fields stay null or false, so a binder must read
 * only the getter that matches the view type.
 */
package app.adapters;

import java.util.List;

import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.model.entity.MediaProgressWrapper;

/**
 * What the article cards of a category list report to their presenter.
 */
public class CategoryItemContract {

    /**
     * EditorsChoiceAdapter's card calls onArticleClicked, onArticleBookmark and onCategoryClick
     * from its tap handlers, passing the article it was last bound to.
     */
    public interface CategoryItemListener {

        void onArticleClicked(Article article);

        void onCategoryClick(Category category);

        void onArticleBookmark(Article article);

        void onArticleShare(Article article);

        void onSearchRequested();
    }

    /**
     * One row of a media page's feed: its view type (a layout id) and what it shows.
     */
    public static class FeedItem {

        /**
         * This is fixed at construction. The feed adapters switch on it in onCreateViewHolder and
         * onBindViewHolder to choose the holder and the payload getter to read.
         */
        private final int viewType;
        private String title;
        private Bookmark bookmark;
        private MediaProgressWrapper mediaProgress;
        private List<MediaProgressWrapper> mediaProgressList;
        private LiveDataWrapper liveData;
        /**
         * Defaults to false, and only the media-progress constructor sets it.
         */
        private boolean last;

        public FeedItem(int viewType, String title) {
            this.viewType = viewType;
            this.title = title;
        }

        public FeedItem(int viewType, Bookmark bookmark) {
            this.viewType = viewType;
            this.bookmark = bookmark;
        }

        public FeedItem(int viewType, MediaProgressWrapper mediaProgress, boolean last) {
            this.viewType = viewType;
            this.mediaProgress = mediaProgress;
            this.last = last;
        }

        /**
         * Chains to the title constructor so the row keeps both its title and the list.
         * VideoFeedAdapter builds its continue-watching pager row this way. The list is stored by
         * reference, not copied.
         */
        public FeedItem(int viewType, List<MediaProgressWrapper> mediaProgressList, String title) {
            this(viewType, title);
            this.mediaProgressList = mediaProgressList;
        }

        /**
         * Live rows need this constructor, because VideoFeedAdapter calls
         * getLiveData().getLiveVideos() on them. A live row built another way would fail there
         * with a null.
         */
        public FeedItem(int viewType, LiveDataWrapper liveData) {
            this.viewType = viewType;
            this.liveData = liveData;
        }

        public int getViewType() {
            return viewType;
        }

        public String getTitle() {
            return title;
        }

        public Bookmark getBookmark() {
            return bookmark;
        }

        public MediaProgressWrapper getMediaProgress() {
            return mediaProgress;
        }

        public List<MediaProgressWrapper> getMediaProgressList() {
            return mediaProgressList;
        }

        public LiveDataWrapper getLiveData() {
            return liveData;
        }

        public boolean isLast() {
            return last;
        }
    }
}
