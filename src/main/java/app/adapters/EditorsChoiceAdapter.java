/*
 * Binds editors' choice articles to cards whose layout uses the holder itself as view model.
 * Clicks on a card, its bookmark or its category go to the shared CategoryItemListener with the
 * holder's current article. Unlike the grid holder, bind sets no author line and never changes
 * isLast, which stays false from the constructor.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.EditorsChoiceItemBinding;

import app.data.BookmarkModel;

import java.util.List;

import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Category;

import recycler.ArticleHolderBase;

/**
 * The editors' choice articles, one card (item_editors_choice_item) per row. It keeps the caller's
 * list by reference and does not copy it.
 */
public class EditorsChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Article> articles;
    private CategoryItemContract.CategoryItemListener listener;

    public EditorsChoiceAdapter(List<Article> articles, CategoryItemContract.CategoryItemListener listener) {
        // Changes the caller makes to this list show up on the next count or bind, but this
        // adapter has no method of its own to notify the view of them.
        this.articles = articles;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ArticleHolder) holder).bind(articles.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ArticleHolder.create(LayoutInflater.from(parent.getContext()), parent, listener);
    }

    static public class ArticleHolder extends ArticleHolderBase {

        private EditorsChoiceItemBinding binding;
        private CategoryItemContract.CategoryItemListener listener;

        public final ObservableField<Article> article = new ObservableField<>();

        private ArticleHolder(EditorsChoiceItemBinding binding, CategoryItemContract.CategoryItemListener listener) {
            super(binding.getRoot());
            this.listener = listener;
            this.binding = binding;
            // Defaults before the first bind; bind overwrites every one of them except isLast.
            this.bookmarked.set(false);
            this.isLast.set(false);
            this.video.set(false);
            this.photoGallery.set(false);
            this.actionsVisible.set(false);
            this.binding.setViewModel(this);
        }

        static ArticleHolder create(LayoutInflater inflater, ViewGroup parent, CategoryItemContract.CategoryItemListener listener) {
            EditorsChoiceItemBinding binding = EditorsChoiceItemBinding.inflate(inflater, parent, false);
            return new ArticleHolder(binding, listener);
        }

        @Override
        public void onArticleClick() {
            listener.onArticleClicked(article.get());
        }

        @Override
        public void onBookmarkClick() {
            listener.onArticleBookmark(article.get());
            // Toggled right after the listener call so the icon changes at once; the next bind
            // replaces it with the value from BookmarkModel.
            bookmarked.set(!bookmarked.get());
        }

        @Override
        public void onCategoryClick() {
            // Builds a Category from the article's category id, title and service rather than
            // passing the article.
            listener.onCategoryClick(new Category(article.get().getCategoryId(), article.get().getCategoryTitle(), article.get().getService()));
        }

        void bind(Article article) {
            // Each observable is set on every bind because holders are recycled; a field left out
            // would show the previous article's value.
            binding.getRoot().setVisibility(View.VISIBLE);
            this.article.set(article);
            this.categoryTitle.set(article.getCategoryTitle());
            this.pubDate.set(article.getPubDate().getTime());
            this.title.set(article.getTitle());
            this.bookmarked.set(BookmarkModel.isArticleBookmarked(article));
            this.detailsVisible.set(true);
            this.actionsVisible.set(true);
            this.video.set(article.isVideo());
            this.photoGallery.set(article.isPhotoGallery());
            // A null image is written explicitly so a reused card drops the old picture.
            if (article.getImage() != null) {
                this.image.set(article.getImage());
            } else {
                this.image.set(null);
            }
        }
    }
}
