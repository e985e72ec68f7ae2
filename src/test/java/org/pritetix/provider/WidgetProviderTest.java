/*
 * Drives the home-screen widget through Robolectric's shadow AppWidgetManager and the widget's
 * RemoteViewsFactory, against the content server that the base class provides. setUp deletes the
 * cached top-stories list, so a new factory starts empty and data has to come from the server.
 * addWidget creates a widget and polls until its list has been drawn a second time. factory and
 * row build rows the way a widget host would, with getViewAt called off the main thread. The tests
 * compare what the widget and factory show with the top stories fetched straight from the API.
 */
package org.pritetix.provider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import app.data.ContentServerTest;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import api.ApiClientFactory;
import app.data.ArticleRepository;
import com.voanews.voazh.R;
import io.paperdb.Paper;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.activity.HomeActivity;
import org.pritetix.database.CacheUtils;
import org.pritetix.model.entity.Article;
import org.pritetix.service.UpdateWidgetService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home-screen widget against the local content server.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest extends ContentServerTest {

    private Application application;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(application));
        // Deleting the cached list makes the first factory count 0; a list left in Paper by an
        // earlier test would otherwise be counted.
        Paper.book(CacheUtils.getBookName()).delete("LIST_ARTICLES_TOPSTORIES");
    }

    private static List<Article> serverTopStories() {
        // Calls the API directly with the no-cache argument, so the expected list is the server's
        // and not whatever the app has cached.
        return ApiClientFactory.getDefaultApi().getTopStories("no-cache", true).blockingFirst().body();
    }

    private RemoteViewsService.RemoteViewsFactory factory() {
        return Robolectric.setupService(UpdateWidgetService.class).onGetViewFactory(new Intent());
    }

    /**
     * Adds a widget and waits until it is drawn again with the loaded feed, which arrives on the
     * HTTP client's thread. Each drawing gives the list a new click listener.
     */
    private int addWidget() throws InterruptedException {
        int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.widget_layout);
        ListView list = widgets.getViewFor(widgetId).findViewById(R.id.widget_list);
        // The first listener identifies the first drawing; the loop ends when the listener is
        // replaced or after 500 waits of 20 ms, about 10 seconds. On timeout the id is still
        // returned and the later assertions fail instead.
        AdapterView.OnItemClickListener firstDrawn = list.getOnItemClickListener();
        for (int i = 0; i < 500 && list.getOnItemClickListener() == firstDrawn; i++) {
            Thread.sleep(20);
        }
        return widgetId;
    }

    /**
     * getViewAt loads the image synchronously, which Glide allows only off the main thread, as the
     * widget host calls it.
     */
    private View row(RemoteViewsService.RemoteViewsFactory factory, int position) throws Exception {
        // get blocks until the row is built on the worker thread and rethrows any failure from
        // getViewAt wrapped in an ExecutionException.
        RemoteViews row = Executors.newSingleThreadExecutor().submit(() -> factory.getViewAt(position)).get();
        // Marks the row as a collection child before it is inflated into a throwaway FrameLayout,
        // as rows in a host's list are.
        row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        return row.apply(application, new FrameLayout(application));
    }

    @Test
    public void updatingTheWidgetFillsItWithTheServersTopStories() throws Exception {
        RemoteViewsService.RemoteViewsFactory factory = factory();
        // The cache was cleared in setUp, so before any widget loads the factory has nothing to
        // show.
        assertEquals(0, factory.getCount());

        int widgetId = addWidget();

        View widget = widgets.getViewFor(widgetId);
        assertEquals("Top stories", ((TextView) widget.findViewById(R.id.widget_text)).getText().toString());
        assertEquals(View.GONE, widget.findViewById(R.id.widget_list_progress).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_list_refresh_button).getVisibility());
        // The factory is told to reload, as a host does when the collection changes, before its
        // count is compared with the server's list.
        factory.onDataSetChanged();
        assertEquals(serverTopStories().size(), factory.getCount());
    }

    @Test
    public void aRefreshThatFailsHidesTheSpinnerAgain() throws Exception {
        int widgetId = addWidget();
        // Blocking the server's direct responses makes the refresh triggered below fail.
        server.directBlocked = true;
        // the load is held until the spinner has been seen, so a fast failure cannot hide it first
        List<Runnable> held = new ArrayList<>();
        // Every task scheduled on the Rx io scheduler is appended to held instead of being run.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(held::add));
        try {
            // onReceive is called directly with the provider's refresh intent, as if the refresh
            // button had been pressed.
            new WidgetProvider().onReceive(application, WidgetProvider.refreshIntent(application));
            assertEquals(View.VISIBLE, widgets.getViewFor(widgetId).findViewById(R.id.widget_list_progress).getVisibility());
            // Resetting before releasing the held tasks means the work they schedule runs on the
            // normal io scheduler again.
            RxJavaPlugins.reset();
            held.forEach(Executors.newSingleThreadExecutor()::execute);

            // Polls until the failed load has reached the widget and the progress view is GONE
            // again.
            await(() -> widgets.getViewFor(widgetId).findViewById(R.id.widget_list_progress).getVisibility() == View.GONE);
        } finally {
            // The io scheduler handler and the server block are global, so they are restored even
            // when an assertion fails, otherwise later tests would hang or fail.
            RxJavaPlugins.reset();
            server.directBlocked = false;
        }
    }

    @Test
    public void theFactoryShowsOneRowPerArticleWithItsTitle() throws Exception {
        // The expected articles are loaded through the repository before the factory is made; the
        // count is then compared without calling onDataSetChanged.
        List<Article> articles = ArticleRepository.getTopStoriesFeed().blockingFirst().getItem();
        RemoteViewsService.RemoteViewsFactory factory = factory();

        assertEquals(articles.size(), factory.getCount());
        for (int i = 0; i < articles.size(); i++) {
            TextView title = row(factory, i).findViewById(R.id.item_article_title);
            assertEquals(articles.get(i).getTitle(), title.getText().toString());
        }
    }

    @Test
    public void tappingARowOpensItsArticle() throws Exception {
        int widgetId = addWidget();
        ListView list = widgets.getViewFor(widgetId).findViewById(R.id.widget_list);
        // Position 1, not 0, so the test shows that the opened article follows the row that was
        // tapped rather than always the first.
        View row = row(factory(), 1);
        // Stands for the widget host's adapter, which puts the factory's rows into the list.
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return 1; }
            public Object getItem(int position) { return null; }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) { return row; }
        });
        // Measuring and laying out at 480 by 800 makes the list create its child, so getChildAt(0)
        // below is not null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // The click is at list position 0 while the row was built for factory position 1; the
        // article therefore comes from the row's own intent and not from the list position.
        list.performItemClick(list.getChildAt(0), 0, 0);

        Intent opened = shadowOf(application).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("org.pritetix.provider.WidgetProvider.WIDGET_ARTICLE_DETAIL_ACTION", opened.getAction());
        // Element 1 of the server's list must arrive as the arg_article extra, matching the row
        // built above.
        assertEquals(serverTopStories().get(1), opened.getParcelableExtra("arg_article"));
    }
}
