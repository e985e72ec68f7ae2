package org.pritetix.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import logging.Logger;

import com.voanews.voazh.R;

import errors.ErrorMapper;

import app.data.ArticleRepository;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import org.pritetix.activity.HomeActivity;
import org.pritetix.misc.ItemResult;
import org.pritetix.model.entity.Article;
import org.pritetix.service.UpdateWidgetService;
import org.pritetix.utils.SchedulerProvider;

/**
 * Home-screen widget listing top stories. A refresh broadcast or a system update first redraws
 * every widget, then loads the feed. Whether the load succeeds or fails, all widgets are redrawn
 * again with the progress indicator hidden.
 */
public class WidgetProvider extends AppWidgetProvider {

    /**
     * Request code 0 and only FLAG_IMMUTABLE, so every call yields an equivalent PendingIntent for
     * the same refresh intent.
     */
    protected static PendingIntent refreshPendingIntent(Context context) {

        return PendingIntent.getBroadcast(context, 0, refreshIntent(context), PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The action string must match the one checked in onReceive. Otherwise a press on the refresh
     * button reaches only the superclass.
     */
    public static Intent refreshIntent(Context context) {

        Intent intent = new Intent(context, WidgetProvider.class);

        intent.setAction("org.pritetix.provider.WidgetProvider.REFRESH");

        return intent;
    }

    /**
     * Only a non-error result passes its data on. An error result becomes an error, so the error
     * callback runs and its data is never read.
     */
    private static ObservableSource<List<Article>> unwrapArticles(ItemResult<List<Article>> result) throws Throwable {
        if (!result.isEmpty()) {
            return Observable.just(result.getItem());
        }

        return Observable.error(new IllegalStateException("Top stories could not be loaded"));
    }

    protected void loadArticles(final Context context) {

        ArticleRepository.getTopStoriesFeed()
                .compose(SchedulerProvider.io())
                .flatMap(result -> unwrapArticles(result))
                .subscribe(
                        articles -> this.onArticlesLoaded(context, articles),
                        throwable -> this.onLoadError(context, throwable)
                );
    }

    private void onArticlesLoaded(Context context, List<Article> articles) throws Throwable {
        showArticles(articles, context);
    }

    private void onLoadError(Context context, Throwable throwable) throws Throwable {
        logLoadError(throwable, context);
    }

    /**
     * Redraws every instance of this widget, not only the one that asked for a refresh, and always
     * with the progress indicator hidden.
     */
    protected void refreshWidgets(Context context) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, WidgetProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

        /* notify the widget that the list has changed, this will trigger onDataSetChanged in each of the RemoteViewFactories */
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_list);

        updateWidgets(context, appWidgetManager, appWidgetIds, false);
    }

    /**
     * Both the success and the error path end in refreshWidgets, so the spinner shown during a
     * refresh is hidden even when loading fails.
     */
    public void logLoadError(Throwable throwable, Context context) {
        Logger.error(ErrorMapper.map(throwable));
        Logger.error(throwable, "Error loading widget articles");

        refreshWidgets(context);
    }

    /**
     * The articles are not passed to the views. The list items come from UpdateWidgetService,
     * whose factories are refreshed by the data-changed notification.
     */
    public void showArticles(List<Article> articles, Context context) {

        refreshWidgets(context);
    }

    /**
     * Builds the same layout for each id. showProgress swaps the progress view and the refresh
     * button, so exactly one of them is visible.
     */
    protected void updateWidgets(Context context, AppWidgetManager appWidgetManager,
                                 int[] appWidgetIds, boolean showProgress) {

        for (int appWidgetId : appWidgetIds) {

            /* create an intent to launch Home screen */
            Intent openHomeIntent = new Intent(context, HomeActivity.class);

            // Request code 0 with FLAG_UPDATE_CURRENT: all widgets share one PendingIntent for
            // opening the home screen.
            PendingIntent openHomePendingIntent = PendingIntent.getActivity(
                    context,
                    0,
                    openHomeIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            /* intent for the service that provides the list items */
            Intent serviceIntent = new Intent(context, UpdateWidgetService.class);

            // The widget id extra alone does not make the intents of two widgets differ. The data
            // URI set below does.
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

            /* When intents are compared, the extras are ignored, so make the URI unique */
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

            remoteViews.setRemoteAdapter(R.id.widget_list, serviceIntent);
            remoteViews.setEmptyView(R.id.widget_list, R.id.widget_empty);

            remoteViews.setOnClickPendingIntent(R.id.widget_list_header, openHomePendingIntent);

            remoteViews.setOnClickPendingIntent(R.id.widget_list_refresh_button, refreshPendingIntent(context));

            remoteViews.setViewVisibility(R.id.widget_list_progress, showProgress ? View.VISIBLE : View.GONE);
            remoteViews.setViewVisibility(R.id.widget_list_refresh_button, showProgress ? View.GONE : View.VISIBLE);

            remoteViews.setTextViewText(R.id.widget_text, context.getText(R.string.home_top_stories));

            Intent articleDetailIntent = HomeActivity.createIntent(context);

            // The distinct action keeps this template apart from other request-code-0
            // PendingIntents for HomeActivity. The list items fill in their own extras (the article,
            // which HomeActivity opens as wear and push links do).
            articleDetailIntent.setAction("org.pritetix.provider.WidgetProvider.WIDGET_ARTICLE_DETAIL_ACTION");

            /*  we allow showing the detail from the list */
            // Mutable, so the list items can fill in their article.
            PendingIntent articleDetailTemplate = PendingIntent.getActivity(
                    context,
                    0,
                    articleDetailIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

            remoteViews.setPendingIntentTemplate(R.id.widget_list, articleDetailTemplate);

            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Widgets are redrawn with progress shown before loading starts, so the spinner is visible
        // while the feed loads.
        if ("org.pritetix.provider.WidgetProvider.REFRESH".equals(intent.getAction())) {

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, WidgetProvider.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

            updateWidgets(context, appWidgetManager, appWidgetIds, true);

            loadArticles(context);
        }

        // super runs for every action, including refresh, so the standard widget callbacks such as
        // onUpdate are still dispatched.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context,
                         AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        // Drawn without progress first, so new widgets have their layout and click targets before
        // the feed arrives.
        updateWidgets(context, appWidgetManager, appWidgetIds, false);

        loadArticles(context);

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
