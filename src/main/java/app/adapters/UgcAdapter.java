/*
 * Shows articles in a list framed by a header row at the top and a spacer row at the end.
 * buildItems wraps the articles into rows, and replaceItems swaps them in wholesale, both at
 * construction and through setArticles. When a staggered grid is used, the header and the spacer
 * stretch across all columns. Each article row is a data-bound holder that reports opens and
 * bookmark clicks to the UgcListener.
 */
package app.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.databinding.UgcArticleBinding;

import com.voanews.voazh.R;

import java.util.ArrayList;
import java.util.List;

import app.data.BookmarkModel;
import org.pritetix.misc.EmptyViewHolder;
import org.pritetix.model.entity.Article;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.ResourceUtils;
import holders.ArticleHolderBase;

public class UgcAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned by the adapter: replaceItems refills this list in place rather than replacing the
     * reference.
     */
    private List<UgcItem> items;
    private UgcListener listener;

    public UgcAdapter(List<Article> articles, final UgcListener listener) {
        this.listener = listener;
        this.items = new ArrayList<>();
        replaceItems(articles);
    }

    /**
     * Always yields at least two items, the header and the spacer, even for an empty or null
     * article list.
     */
    private List<UgcItem> buildItems(List<Article> articles) {
        List<UgcItem> items = new ArrayList<>();
        items.add(new UgcItem(R.layout.item_ugc_header));
        // A null list (no articles found) leaves only the header and the spacer.
        for (Article article : articles == null ? new ArrayList<Article>() : articles) {
            items.add(new UgcItem(article));
        }
        items.add(new UgcItem(R.layout.item_empty));

        return items;
    }

    private void replaceItems(List<Article> articles) {
        items.clear();
        items.addAll(buildItems(articles));
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each row's layout id doubles as its view type.
        return items.get(position).getViewType();
    }

    public void setArticles(List<Article> articles) {
        replaceItems(articles);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UgcItem item = items.get(position);
        switch (item.getViewType()) {
            case R.layout.item_ugc_article:
                ((UgcArticleViewHolder) holder).bind(item.getArticle(), false);
                break;
            case R.layout.item_empty:
            case R.layout.item_ugc_header:
                // Header and spacer are made to span every column when the list uses a
                // StaggeredGridLayoutManager; other layout managers give other LayoutParams, which
                // are left alone.
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case R.layout.item_ugc_article:
                viewHolder = UgcArticleViewHolder.create(LayoutInflater.from(parent.getContext()), parent, listener);
                break;
            case R.layout.item_ugc_header:
                // The header and spacer layouts hold no data, so plain EmptyViewHolders wrap them.
                viewHolder = new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ugc_header, parent, false));
                break;
            case R.layout.item_empty:
                viewHolder = new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false));
                break;
        }

        return viewHolder;
    }

    /**
     * Either an article row or a data-free row whose layout id is given directly.
     */
    class UgcItem {

        private Article article;
        private int viewType;

        UgcItem(int viewType) {
            this.viewType = viewType;
        }

        public UgcItem(Article article) {
            this.article = article;
            this.viewType = R.layout.item_ugc_article;
        }

        public Article getArticle() {
            return article;
        }

        public int getViewType() {
            return viewType;
        }

    }


    public interface UgcListener {
        void onBookmarkClick(Article article);

        void onArticleClick(Article article);
    }


    public static class UgcArticleViewHolder extends ArticleHolderBase {
        /**
         * The other observables set below are inherited from ArticleHolderBase; the layout binds
         * to all of them through this holder as its view model.
         */
        public final ObservableField<String> authorText = new ObservableField<>();
        public final ObservableField<Article> articleField = new ObservableField<>();
        private final UgcListener listener;
        private final UgcArticleBinding binding;

        private UgcArticleViewHolder(UgcArticleBinding binding, UgcListener listener) {
            super(binding.getRoot());
            this.listener = listener;
            this.binding = binding;
            // These flags start off until bind sets them from an article.
            bookmarked.set(false);
            video.set(false);
            gallery.set(false);
            showBookmark.set(false);
            binding.setViewModel(this);
        }

        static UgcArticleViewHolder create(LayoutInflater inflater, ViewGroup parent, UgcListener listener) {
            UgcArticleBinding binding = UgcArticleBinding.inflate(inflater, parent, false);
            return new UgcArticleViewHolder(binding, listener);
        }

        @Override
        public void onRecycled() {

        }

        @Override
        public void onOpenClick() {
            listener.onArticleClick(articleField.get());
        }

        @Override
        public void onBookmarkClick() {
            // The listener is told first, then the local flag is flipped without rereading
            // BookmarkModel; the next bind reloads it from BookmarkModel.
            listener.onBookmarkClick(articleField.get());
            bookmarked.set(!bookmarked.get());
        }

        void bind(Article article, boolean animatePosition) {
            binding.getRoot().setVisibility(View.VISIBLE);
            articleField.set(article);
            category.set(article.getCategoryTitle());
            // The article must have a publication date, because its time is read directly.
            pubDate.set(article.getPubDate().getTime());
            title.set(article.getTitle());

            String authorName = AppUtils.formatAuthor(article.getMainAuthor());
            // A null or empty formatted author clears the author line by setting null instead of
            // showing the prefix with an empty name.
            if (!TextUtils.isEmpty(authorName)) {
                authorText.set(ResourceUtils.getContext().getString(R.string.author_prefix, authorName));
            } else {
                authorText.set(null);
            }

            bookmarked.set(BookmarkModel.isArticleBookmarked(article));

            showDetails.set(true);
            showBookmark.set(true);
            video.set(article.isVideo());
            gallery.set(article.isPhotoGallery());


            // Both branches set the image, so a recycled holder never keeps the previous article's
            // picture.
            if (article.getImage() != null) {
                image.set(article.getImage());
            } else {
                image.set(null);
            }

            animate.set(animatePosition);

        }

    }
}
