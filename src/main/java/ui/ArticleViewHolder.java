package ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.BookmarkModel;

import com.voanews.voazh.R;

import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Category;

/**
 * An article card (item_my_news): its category, which opens that category, its title, which opens
 * the article, and a bookmark button, activated while the article is bookmarked.
 */
public class ArticleViewHolder extends RecyclerView.ViewHolder {

    private final CategoryListener listener;
    private final TextView categoryView;
    private final TextView titleView;
    private final View bookmarkButton;
    private Article article;

    private ArticleViewHolder(View itemView, CategoryListener listener) {
        super(itemView);
        this.listener = listener;
        categoryView = itemView.findViewById(R.id.my_news_item_category);
        titleView = itemView.findViewById(R.id.my_news_item_title);
        bookmarkButton = itemView.findViewById(R.id.my_news_item_bookmark);
        itemView.setOnClickListener(v -> listener.openArticle(article));
        categoryView.setOnClickListener(v -> listener.openCategory(new Category(article.getCategoryId(), article.getCategoryTitle(), article.getService())));
        bookmarkButton.setOnClickListener(v -> {
            listener.toggleBookmark(article);
            bookmarkButton.setActivated(!bookmarkButton.isActivated());
        });
    }

    /**
     * The span count of the list the card is in (the cards fill their column whatever it is).
     */
    public static ArticleViewHolder create(LayoutInflater inflater, ViewGroup parent, CategoryListener listener, int spanCount) {
        return new ArticleViewHolder(inflater.inflate(R.layout.item_my_news, parent, false), listener);
    }

    /**
     * Shows the article. The list variant of the card is the same card.
     */
    public void bind(Article article, boolean listVariant) {
        this.article = article;
        categoryView.setText(article.getCategoryTitle());
        titleView.setText(article.getTitle());
        bookmarkButton.setActivated(BookmarkModel.isArticleBookmarked(article));
    }
}
