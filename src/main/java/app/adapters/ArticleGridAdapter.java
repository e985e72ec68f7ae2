/*
 * Shows articles in a RecyclerView grid or strip, one card per article, with each card's layout
 * using its holder as the data-binding view model. The adapter keeps its own copy of the list, and
 * replaceArticles swaps the contents and redraws everything. Each holder copies one article's
 * fields into observables in bind and forwards clicks on the card, bookmark and category to the
 * shared CategoryItemListener. The wide flag is fixed at construction, reaches every holder and
 * widens its card container.
 */
package app.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import com.voanews.voazh.R;

import app.databinding.ItemArticleGridBinding;

import app.data.BookmarkModel;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Category;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.ResourceUtils;

import recycler.ArticleHolderBase;

public class ArticleGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Article> articles;
    private CategoryItemContract.CategoryItemListener listener;
    private boolean wide;

    public ArticleGridAdapter(List<Article> articles, CategoryItemContract.CategoryItemListener listener, boolean wide) {
        // Copied so later changes to the caller's list do not reach the adapter, and
        // replaceArticles can clear and refill this list without touching the caller's.
        this.articles = new ArrayList<>(articles);
        this.listener = listener;
        this.wide = wide;
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    /**
     * The argument may be any list, including the one given to the constructor, because only the
     * adapter's own copy is cleared. A full notify is needed because no diff is computed, and it
     * also rebinds the old last card so its isLast flag drops.
     */
    public void replaceArticles(List<Article> replacementArticles) {
        articles.clear();
        articles.addAll(replacementArticles);
        notifyDataSetChanged();
    }

    /**
     * Only the final position is flagged as last: with five articles, position 4 binds with last
     * true and positions 0 to 3 bind with false.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ArticleGridHolder) holder).bind(articles.get(position), position == articles.size() - 1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ArticleGridHolder.create(LayoutInflater.from(parent.getContext()), parent, listener, wide);
    }

    static public class ArticleGridHolder extends ArticleHolderBase {

        private final ItemArticleGridBinding binding;
        private final CategoryItemContract.CategoryItemListener listener;

        public final ObservableField<String> authorLine = new ObservableField<>();
        public final ObservableField<Article> article = new ObservableField<>();
        public final ObservableBoolean wide = new ObservableBoolean();

        private ArticleGridHolder(ItemArticleGridBinding binding, CategoryItemContract.CategoryItemListener listener, boolean wide) {
            super(binding.getRoot());
            this.listener = listener;
            this.binding = binding;

            // Starting values before the first bind; bind overwrites each of them because holders
            // are reused across articles.
            this.bookmarked.set(false);
            this.isLast.set(false);
            this.video.set(false);
            this.photoGallery.set(false);
            this.actionsVisible.set(false);

            this.wide.set(wide);
            this.binding.setViewModel(this);

            // Wide cards get a fixed width from the item_article_min_width dimension, in pixels,
            // and the layout params object is changed in place before the view is first laid out.
            if (wide) {
                ViewGroup.LayoutParams layoutParams = this.binding.articleContainer.getLayoutParams();
                layoutParams.width = AppUtils.getDimensionPx(R.dimen.item_article_min_width);
            }
        }

        static ArticleGridHolder create(LayoutInflater inflater, ViewGroup parent, CategoryItemContract.CategoryItemListener listener, boolean wide) {
            ItemArticleGridBinding binding = ItemArticleGridBinding.inflate(inflater, parent, false);
            return new ArticleGridHolder(binding, listener, wide);
        }

        @Override
        public void onArticleClick() {
            listener.onArticleClicked(article.get());
        }

        @Override
        public void onBookmarkClick() {
            listener.onArticleBookmark(article.get());
            // Flips the local flag right after notifying the listener so the icon changes at once;
            // the next bind replaces it with the value from BookmarkModel.
            bookmarked.set(!bookmarked.get());
        }

        @Override
        public void onCategoryClick() {
            // The category is rebuilt from the article's own category id, title and service.
            listener.onCategoryClick(new Category(article.get().getCategoryId(), article.get().getCategoryTitle(), article.get().getService()));
        }

        void bind(Article article, boolean last) {
            // Resets visibility so the card shows once it is bound.
            binding.getRoot().setVisibility(View.VISIBLE);
            this.article.set(article);
            this.categoryTitle.set(article.getCategoryTitle());
            this.pubDate.set(article.getPubDate().getTime());
            this.title.set(article.getTitle());

            // The author line is set only when the formatted main author is non-empty, using the
            // author_prefix string; otherwise it is set to null so a reused holder does not keep
            // the previous article's author.
            String mainAuthor = AppUtils.formatAuthor(article.getMainAuthor());
            if (!TextUtils.isEmpty(mainAuthor)) {
                this.authorLine.set(ResourceUtils.getContext().getString(R.string.author_prefix, mainAuthor));
            } else {
                this.authorLine.set(null);
            }
            // Bookmark state is read from BookmarkModel at each bind, replacing any local toggle
            // made by onBookmarkClick.
            this.bookmarked.set(BookmarkModel.isArticleBookmarked(article));
            this.detailsVisible.set(true);
            this.actionsVisible.set(true);
            this.video.set(article.isVideo());
            this.photoGallery.set(article.isPhotoGallery());
            if (article.getImage() != null) {
                this.image.set(article.getImage());
            } else {
                this.image.set(null);
            }
            // Set on every bind, so a card that stops being last after replaceArticles loses the
            // flag.
            this.isLast.set(last);
        }
    }
}
