/*
 * Turns a CategoriesDataWrapper, and separately its live data, into a flat list of Item rows whose
 * view type is the layout they inflate. setData and updateLiveData both rebuild every row and
 * refresh the whole list, so the live widget can change without new category data. Article rows go
 * to the grid and editors' choice holders. Every other row is a titled ItemHolder whose tap goes
 * to the article, media or category it carries. Header rows are also reported to the sticky header
 * decoration, which asks for the closest header above a position and binds its title into the
 * pinned view.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.ArticleActions;
import app.data.AppConfig;
import app.decoration.StickyHeaderSupport;
import app.items.FeedListener;

import com.voanews.voazh.R;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.CategoriesDataWrapper;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.ResourceUtils;

/**
 * The home feed: a live widget while something is live, breaking news, top stories, the newscast,
 * one section per category, and the most popular, editors' choice and UGC sections. Section
 * headers (shown when withHeaders is set) stay pinned at the top and open their category. View
 * types are layout ids.
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyHeaderSupport.StickyHeaderAdapter {

    /**
     * Rows in screen order, rebuilt by buildItems().
     */
    private final List<Item> items = new ArrayList<>();
    private final CategoryItemContract.CategoryItemListener itemListener;
    private final ArticleActions.ArticleListener articleListener;
    private final FeedListener.FeedItemListener feedListener;
    private final boolean withHeaders;
    private CategoriesDataWrapper data;
    /**
     * Starts as the data's own live data and is replaced by updateLiveData, which leaves the rest
     * of the data untouched.
     */
    private LiveDataWrapper liveData;
    private int itemWidth;
    /**
     * -1 while no live widget is listed, otherwise 0, since buildItems() adds the widget before
     * any other row.
     */
    private int liveWidgetPosition = -1;

    public CategoryAdapter(CategoriesDataWrapper data, CategoryItemContract.CategoryItemListener itemListener,
                           ArticleActions.ArticleListener articleListener, FeedListener.FeedItemListener feedListener,
                           boolean withHeaders, int itemWidth) {
        this.itemListener = itemListener;
        this.articleListener = articleListener;
        this.feedListener = feedListener;
        this.withHeaders = withHeaders;
        this.itemWidth = itemWidth;
        setData(data);
    }

    public void setData(CategoriesDataWrapper data) {
        this.data = data;
        this.liveData = data.getLiveData();
        buildItems();
    }

    public void updateLiveData(LiveDataWrapper liveData) {
        this.liveData = liveData;
        buildItems();
    }

    /** The width of the newscast and live rows' pictures. */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        // Only binding reads the width, so the rows are rebound rather than rebuilt.
        notifyDataSetChanged();
    }

    private void buildItems() {
        items.clear();
        // Reset first so that the position goes back to -1 when the live data has emptied since
        // the last build.
        liveWidgetPosition = -1;
        if (hasLive()) {
            liveWidgetPosition = 0;
            // Videos come before audios, so the widget stands for the first live video when there
            // is one, else the first live audio.
            List<Media> live = new ArrayList<>(liveData.getLiveVideos());
            live.addAll(liveData.getLiveAudios());
            items.add(new Item(R.layout.item_home_live, live.get(0).getTitle(), null, live.get(0), null));
        }
        // The order of these calls is the order of the sections on screen; each section brings its
        // own article layout.
        addSection(-1001, R.string.home_breaking_news, data.getBreakingNewsList(), R.layout.item_home_breaking_news);
        addSection(-1002, R.string.home_top_stories, data.getTopStoryList(), R.layout.item_article_grid);
        // The newscast is a single media row without a header, and a tap on it goes to
        // onMediaClicked.
        if (!data.getNewscast().isEmpty()) {
            Media newscast = data.getNewscast().getItem();
            items.add(new Item(R.layout.item_home_media, newscast.getTitle(), null, newscast, null));
        }
        // Each category section uses its category as the header's target, so a header tap opens
        // that category.
        for (Pair<Category, List<Article>> section : data.getCategoryList()) {
            addSection(section.first.getName(), section.first, section.second, R.layout.item_article_grid);
        }
        addSection(0, R.string.home_most_popular, data.getMostPopular().getItem(), R.layout.item_article_grid);
        addSection(0, R.string.home_editors_choice, data.getEditorsChoice().getItem(), R.layout.item_editors_choice_item);
        addSection(-1003, R.string.home_ugc, data.getUgcArticles().getItem(), R.layout.item_article_grid);
        notifyDataSetChanged();
    }

    /**
     * A section of the feed's own: categoryId is that of the feed it opens (-1001 breaking news,
     * -1002 top stories, -1003 UGC), or 0 for none.
     */
    private void addSection(int categoryId, int titleId, List<Article> articles, int articleLayout) {
        String title = ResourceUtils.getContext().getString(titleId);
        // For example, -1002 with the top stories title yields a Category with that id and title
        // in the current service; 0 yields none, so that header does nothing on tap.
        addSection(title, categoryId != 0 ? new Category(categoryId, title, AppConfig.getCurrentService()) : null, articles, articleLayout);
    }

    private void addSection(String title, Category category, List<Article> articles, int articleLayout) {
        // Null or empty lists add nothing, so a header never appears without articles below it.
        if (articles == null || articles.isEmpty()) {
            return;
        }
        // Without headers, the articles of neighbouring sections follow one another with nothing
        // between them.
        if (withHeaders) {
            items.add(new Item(R.layout.item_home_section_header, title, null, null, category));
        }
        for (Article article : articles) {
            items.add(new Item(articleLayout, article.getTitle(), article, null, null));
        }
    }

    private boolean hasLive() {
        return liveData != null && !liveData.isEmpty();
    }

    public boolean hasLiveWidget() {
        return liveWidgetPosition >= 0;
    }

    public int getLiveWidgetPosition() {
        return liveWidgetPosition;
    }

    /** The live widget's row if it is laid out in the list, else null. */
    public View findLiveWidgetView(RecyclerView recyclerView) {
        // findViewHolderForAdapterPosition only finds rows that are currently laid out, so a
        // widget scrolled out of view gives null.
        RecyclerView.ViewHolder holder = hasLiveWidget() ? recyclerView.findViewHolderForAdapterPosition(liveWidgetPosition) : null;
        return holder != null ? holder.itemView : null;
    }

    /** Every row but the article cards spans the whole width. */
    public boolean isFullSpanItem(int position) {
        // Only item_article_grid rows share a line; editors' choice rows span it all, like the
        // headers and media rows.
        return getItemViewType(position) != R.layout.item_article_grid;
    }

    /** Top stories get wider cards than the other articles. */
    public boolean isHalfSpanItem(int position) {
        // A row counts as a top story whenever its article is in the top stories list, so an
        // article that is also listed in another section gets the wider card there too.
        return items.get(position).article != null && data.getTopStoryList().contains(items.get(position).article);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == R.layout.item_article_grid) {
            // Grid and editors' choice holders report to the category item listener, not to the
            // article listener that the other rows use.
            return ArticleGridAdapter.ArticleGridHolder.create(inflater, parent, itemListener, false);
        } else if (viewType == R.layout.item_editors_choice_item) {
            return EditorsChoiceAdapter.ArticleHolder.create(inflater, parent, itemListener);
        }
        return new ItemHolder(inflater.inflate(viewType, parent, false));
    }

    /** Article cards go to their own holders, which report to the item listener. */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Item item = items.get(position);
        if (holder instanceof ArticleGridAdapter.ArticleGridHolder) {
            // A grid card is the last of its run when it ends the list or the next row has another
            // layout. An example is the last top story before the newscast row or a header.
            boolean last = position == items.size() - 1 || items.get(position + 1).viewType != item.viewType;
            ((ArticleGridAdapter.ArticleGridHolder) holder).bind(item.article, last);
            return;
        } else if (holder instanceof EditorsChoiceAdapter.ArticleHolder) {
            ((EditorsChoiceAdapter.ArticleHolder) holder).bind(item.article);
            return;
        }
        ((ItemHolder) holder).titleView.setText(item.title);
        // The listener captures this bind's item, and a later rebind replaces it.
        holder.itemView.setOnClickListener(view -> onItemClick(item));
        View picture = holder.itemView.findViewById(R.id.home_item_picture);
        if (picture != null) {
            // Rows whose layout lacks home_item_picture, such as the section headers, keep their
            // size.
            picture.getLayoutParams().width = itemWidth;
        }
    }

    private void onItemClick(Item item) {
        // Checked in this order; a header row carries only a category, and a header without one
        // does nothing on tap.
        if (item.article != null) {
            articleListener.onArticleClicked(item.article);
        } else if (item.media != null) {
            articleListener.onMediaClicked(item.media);
        } else if (item.category != null) {
            feedListener.onCategoryClick(item.category);
        }
    }

    @Override
    public boolean isHeader(int position) {
        return getItemViewType(position) == R.layout.item_home_section_header;
    }

    @Override
    public int getHeaderPosition(int itemPosition) {
        // Walks up from the position to the closest header, the row itself included. It returns -1
        // when no header is above, as for the live widget or whenever headers are off.
        for (int position = itemPosition; position >= 0; position--) {
            if (isHeader(position)) {
                return position;
            }
        }
        return -1;
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        // Every header row uses this one section header layout.
        return R.layout.item_home_section_header;
    }

    /**
     * Fills the pinned view with the title of the header row the decoration found.
     */
    @Override
    public void bindStickyHeader(View view, int headerPosition) {
        ((TextView) view.findViewById(R.id.home_item_title)).setText(items.get(headerPosition).title);
    }

    /**
     * One row: its layout and what it shows.
     */
    private static class Item {
        /**
         * Which of article, media and category is set decides what a tap does; the title is shown
         * by plain rows and by pinned headers.
         */
        final int viewType;
        final String title;
        final Article article;
        final Media media;
        final Category category;

        Item(int viewType, String title, Article article, Media media, Category category) {
            this.viewType = viewType;
            this.title = title;
            this.article = article;
            this.media = media;
            this.category = category;
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView titleView;

        ItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.home_item_title);
        }
    }
}
