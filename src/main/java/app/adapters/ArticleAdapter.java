/*
 * Shows a list of articles followed by one footer row. Each article row is a data-bound view
 * holder that acts as its layout's view model: bind copies article data into observable fields,
 * and the row's click handlers forward to the ArticleListener given at construction.
 * replaceArticles refills the list the adapter already holds and redraws every row. Row ids come
 * from article ids, with 0 for the footer.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import com.voanews.voazh.R;

import app.data.BookmarkModel;
import app.databinding.ItemSearchBinding;

import org.pritetix.misc.EmptyViewHolder;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Category;

import java.util.List;

import recycler.ArticleHolderBase;

/**
 * Adapter for RecyclerView for displaying search result items
 */
public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the list object passed to the constructor, so replaceArticles clears and refills the
     * caller's list as well.
     */
    private List<Article> articles;
    private ArticleListener listener;

    public ArticleAdapter(List<Article> data, ArticleListener listener) {
        this.articles = data;
        this.listener = listener;
        // With stable ids, RecyclerView can match rows across notifyDataSetChanged by article id
        // instead of by position.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        // One extra row is the footer, so an empty list still gives a count of 1 that holds only
        // the footer.
        return articles.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        if (position < articles.size()) {
            return articles.get(position).getId();
        }

        // Only the footer position reaches this line, because it is the one position at or past
        // articles.size().
        return 0;   // empty view
    }

    @Override
    public int getItemViewType(int position) {
        if (position < articles.size()) { // items
            // Layout resource ids double as view-type codes, so onCreateViewHolder switches on the
            // same constants.
            return R.layout.item_search;
        } else { // empty footer
            return R.layout.item_empty;
        }
    }

    public void replaceArticles(List<Article> newArticles) {
        articles.clear();
        // The new articles are copied into the existing list rather than swapping the reference,
        // and then every row is rebound.
        articles.addAll(newArticles);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer is skipped here because its holder has nothing to fill.
        if (getItemViewType(position) == R.layout.item_search) {
            // True only for the final article. With 3 articles, position 2 gives 2 + 1 >= 3, which
            // is true, while positions 0 and 1 give false.
            boolean lastItem = position + 1 >= articles.size();
            ((ArticleViewHolder) holder).bind(articles.get(position), lastItem);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case R.layout.item_search:
                return ArticleViewHolder.create(LayoutInflater.from(parent.getContext()), parent, listener);
            case R.layout.item_empty:
                return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false));
            default:
                return null;
        }
    }

    public interface ArticleListener {
        void onArticleSelected(Article article);

        void onCategorySelected(Category category);

        void onArticleBookmarkToggle(Article article);
    }

    /**
     * The holder is its own binding view model. It sets the observable fields it inherits
     * (bookmarked, isLast, video, and others) and the layout reads them.
     */
    public static class ArticleViewHolder extends ArticleHolderBase {

        public final ObservableField<Article> article = new ObservableField<>();
        private ArticleListener listener;
        private ItemSearchBinding binding;

        private ArticleViewHolder(ItemSearchBinding binding, ArticleListener listener) {
            super(binding.getRoot());
            this.listener = listener;
            this.binding = binding;
            // These defaults cover the time before the first bind, and setViewModel then attaches
            // this holder to the layout.
            bookmarked.set(false);
            isLast.set(false);
            video.set(false);
            categoryVisible.set(false);
            this.binding.setViewModel(this);
        }

        static ArticleViewHolder create(LayoutInflater inflater, ViewGroup parent, ArticleListener listener) {
            ItemSearchBinding binding = ItemSearchBinding.inflate(inflater, parent, false);

            return new ArticleViewHolder(binding, listener);
        }

        @Override
        public void onArticleClick() {
            // article.get() is whatever the most recent bind stored.
            listener.onArticleSelected(article.get());
        }

        @Override
        public void onBookmarkClick() {
            listener.onArticleBookmarkToggle(article.get());

            // Flips the shown bookmark state straight after notifying the listener, without
            // waiting for a rebind. The next bind reloads it from BookmarkModel.
            bookmarked.set(!bookmarked.get());

        }

        @Override
        public void onCategoryClick() {
            // A new Category is built from the article's category id, title and service rather
            // than being looked up.
            listener.onCategorySelected(new Category(article.get().getCategoryId(),
                    article.get().getCategoryTitle(),
                    article.get().getService()));
        }

        void bind(Article article, boolean lastItem) {
            isLast.set(lastItem);

            // Visibility is forced back to VISIBLE on every bind.
            binding.getRoot().setVisibility(View.VISIBLE);

            this.article.set(article);

            categoryTitle.set(article.getCategoryTitle());

            pubDate.set(article.getPubDate().getTime());
            title.set(article.getTitle());

            bookmarked.set(BookmarkModel.isArticleBookmarked(article));

            // The category is shown only for a non-null, non-empty title. Both null and "" hide
            // it.
            if (article.getCategoryTitle() != null && !article.getCategoryTitle().isEmpty()) {
                categoryVisible.set(true);
            } else {
                categoryVisible.set(false);
            }

            video.set(article.isVideo());
            photoGallery.set(article.isPhotoGallery());

            // An article without an image clears it, so a reused holder keeps no earlier one.
            if (article.getImage() != null) {
                image.set(article.getImage());
            } else {
                image.set(null);
            }
        }
    }
}
