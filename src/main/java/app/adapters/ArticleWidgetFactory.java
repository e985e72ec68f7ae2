package app.adapters;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.voanews.voazh.R;

import app.data.ArticleRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.pritetix.model.entity.Article;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.DateUtils;
import org.pritetix.utils.ResourceUtils;

import ba.Logger;

/**
 * Supplies rows to a collection widget from the cached top stories.
 */
public class ArticleWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
    private List<Article> articles = new ArrayList<>();

    private Context context = null;

    public ArticleWidgetFactory(Context ctxt, Intent intent) {
        this.context = ctxt;
        intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        // A null list (nothing cached yet) leaves the widget empty.
        List<Article> widgetArticles = ArticleRepository.getCachedTopStories();
        if (widgetArticles != null) {
            articles.addAll(widgetArticles);
        }
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        Article article;
        // A position past the end, such as after the list shrinks, shows the last article again.
        // With no articles at all, a blank row is returned.
        if (position >= articles.size()) {
            if (articles.isEmpty()) {
                return new RemoteViews(context.getPackageName(), R.layout.widget_row);
            }

            article = articles.get(articles.size() - 1);
        } else {
            article = articles.get(position);
        }

        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_row);
        // The category label is hidden when the title is null or empty, so no empty label takes up
        // space.
        if (article.getCategoryTitle() != null && !article.getCategoryTitle().isEmpty()) {
            row.setTextViewText(R.id.item_article_category, article.getCategoryTitle());
            row.setViewVisibility(R.id.item_article_category, View.VISIBLE);
        } else {
            row.setViewVisibility(R.id.item_article_category, View.GONE);
        }
        row.setTextViewText(R.id.item_article_title, article.getTitle());
        row.setTextViewText(R.id.item_article_time, DateUtils.formatTime(article.getPubDate().getTime()));

        if (article.isVideo()) {
            row.setViewVisibility(R.id.item_article_video_image, View.VISIBLE);
        } else {
            row.setViewVisibility(R.id.item_article_video_image, View.GONE);
        }

        // The dimension is rounded to whole pixels and used for both width and height of the
        // resized image URL.
        int size = Math.round(ResourceUtils.getResources().getDimension(R.dimen.widget_row_article_image_size));
        String imageUrl = AppUtils.getResizedImageUrl(article.getImage(), size, size);
        // The image is loaded synchronously, which the RemoteViewsFactory contract allows in
        // getViewAt. If loading fails, the row is still returned, just without an image.
        try {
            Bitmap loaded = Glide.with(ResourceUtils.getContext())
                    .c()
                    .load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.a)
                    .I0(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();
            row.setImageViewBitmap(R.id.item_article_image, loaded);
        } catch (InterruptedException | ExecutionException e) {
            Logger.error(e, "Error loading article image");
            e.printStackTrace();
        }

        Bundle extras = new Bundle();
        // The article travels under "arg_article" in the fill-in intent, which the widget merges
        // into its click template.
        extras.putParcelable("arg_article", article);

        Intent fillInIntent = new Intent();
        fillInIntent.putExtras(extras);
        row.setOnClickFillInIntent(R.id.widget_row, fillInIntent);

        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null makes the widget show the default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onDataSetChanged() {
        // Reloads the whole list on every widget refresh. A null result leaves the list empty.
        List<Article> widgetArticles = ArticleRepository.getCachedTopStories();
        articles.clear();
        if (widgetArticles != null) {
            articles.addAll(widgetArticles);
        }
    }
}
