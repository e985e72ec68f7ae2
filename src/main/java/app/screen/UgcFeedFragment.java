/*
 * Shows user-generated articles in a staggered grid, with pull-to-refresh, an offline retry button
 * and a menu action that opens the upload screen. The view is wired in onActivityCreated: the
 * refresh listener, the toolbar title, the grid and the retry button. The ContentUploadPresenter
 * drives it through callbacks that open articles, save bookmarks, show or hide the host's offline
 * bar, and set an OK result on the host activity.
 */
package app.screen;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.voanews.voazh.R;

import app.base.FragmentConfig;
import app.databinding.UgcFeedBinding;
import app.fragment.BaseFragment;
import app.viewmodel.ContentUploadPresenter;

import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.ResourceUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

/**
 * UGC feed list of articles
 */
public class UgcFeedFragment extends BaseFragment<UgcFeedBinding, ContentUploadPresenter, ContentUploadPresenter.ContentUploadView>
        implements
        ContentUploadPresenter.ContentUploadView,
        SwipeRefreshLayout.OnRefreshListener
{

    @Override
    public ToolbarConfig.Screens getToolbarConfig() {
        return ToolbarConfig.Screens.UGC_FEED;
    }

    @Override
    public void initToolbar() {
        getBinding().recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBinding().swipeRefresh.setOnRefreshListener(this);
        getBinding().swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getParentActivity(), R.color.colorAccent));
        if (getHostActivity() != null)
            getHostActivity().setToolbarTitle(ResourceUtils.getString(R.string.home_user_generated_content_title));
        setupRecyclerView();
        setRetryListener();
    }

    @Override
    public FragmentConfig createLayoutConfig() {
        return new FragmentConfig(R.layout.fragment_ugc_feed, getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracked before super.onCreate, once for each creation of the fragment.
        AnalyticsHelper.trackUgcFeed();
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_ugc_feed, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_category_feed_add_ugc) {
            getViewModel().openUploadScreen();
            // Consumes the add action. Other items go to the default handling.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupRecyclerView() {
        if (getBinding() == null)
            return;

        // The column count is derived from the minimum item width dimension.
        int spanCount = AppUtils.getSpanCount(R.dimen.item_my_new_min_width);
        StaggeredGridLayoutManager staggeredLayoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE the manager won't move items between columns to close gaps. Spans
        // are reassigned instead by invalidateSpans: on every scroll state change and once after
        // setup.
        staggeredLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        getBinding().recyclerView.setLayoutManager(staggeredLayoutManager);
        getBinding().recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                invalidateSpans();
            }
        });
        invalidateSpans();
    }

    private void invalidateSpans() {
        if (getBinding() == null || getBinding().recyclerView.getLayoutManager() == null) {
            return;
        }
        // The cast holds because setupRecyclerView installs a StaggeredGridLayoutManager.
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) getBinding().recyclerView.getLayoutManager();
        layoutManager.invalidateSpanAssignments();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebinds all rows on return, but only when the presenter already has an adapter.
        if (getViewModel().adapter.get() != null)
            getViewModel().adapter.get().notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        getViewModel().refresh();
    }

    @Override
    public void openArticle(Article article) {
        getHostActivity().openArticle(article);
    }

    @Override
    public void showBookmarkAdded(Bookmark bookmark) {
        if (getHostActivity() != null) {
            getHostActivity().downloadBookmarkIfAllowed(bookmark);
        }
    }

    @Override
    public void showCachedContent() {
        // The host's offline bar stays up while cached content is shown, until showContent hides
        // it.
        getHostActivity().showOfflineBar();
    }

    @Override
    public void showContent() {
        getHostActivity().hideOfflineBar();
    }

    @Override
    public void setResultOk() {
        // Sets OK as the host activity's result for whatever started it.
        getParentActivity().setResult(Activity.RESULT_OK);
    }

    /**
     * Sets the listener for the offline layout's retry button.
     */
    private void setRetryListener() {
        // Like the other lookups here, this runs from onActivityCreated while the binding exists.
        getBinding().getRoot().findViewById(R.id.offline_layout_retry_button).setOnClickListener(this::onRetryClicked);
    }

    /**
     * Listener for the offline screen.
     */
    private void onRetryClicked(View view) {
        getViewModel().loadArticles();
    }
}
