/*
 * Base for the media tabs. On the first view it asks its CategoryListFragment presenter to load,
 * and pull to refresh and the offline retry button reload through the same refresh call. The
 * presenter then calls back through the CategoriesView methods to open categories, bookmarks or
 * continue watching, or to toggle the offline bar. Subclasses provide the item filter, live data
 * set, list view and schedule screen, and set isScheduleHidden before the options menu is built.
 */
package app.screen;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.voanews.voazh.R;

import app.fragment.BaseHomeFragment;
import app.viewmodel.BookmarkListViewModel;
import app.viewmodel.CategoryListFragment;
import app.viewmodel.ContinueWatchingViewModel;

import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.adapter.articlelist.media.ItemFilter;
import org.pritetix.base.BaseActivity;
import org.pritetix.model.entity.LiveDataWrapper;

/**
 * A media tab: live rows, the shows and their categories, bookmarks and continue watching, as
 * its presenter loads them. Pull to refresh and the offline retry button reload it; the menu
 * opens the schedule unless it is hidden.
 */
public abstract class BaseVideoFragment<B extends ViewDataBinding, VM extends CategoryListFragment>
        extends BaseHomeFragment<B, VM, CategoryListFragment.CategoriesView>
        implements CategoryListFragment.CategoriesView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read only in onCreateOptionsMenu, so changing it later takes effect only once the menu is
     * built again.
     */
    protected boolean isScheduleHidden;

    /**
     * Passed to the bookmarks and continue-watching screens when they are opened from this tab.
     */
    abstract ItemFilter getItemFilter();

    abstract LiveDataWrapper.LiveDataSet getLiveDataSet();

    /**
     * The list that smoothScrollToTop and so initToolbar scroll.
     */
    abstract RecyclerView getRecyclerView();

    abstract void openSchedule();

    public abstract void openMediaCategory(String mediaCategory);

    public BaseActivity getBaseActivity() {
        return getHostActivity();
    }

    protected void setupRetryButton() {
        // Retry uses the same presenter refresh as pull to refresh, so both paths reload the same
        // way.
        getBinding().getRoot().findViewById(R.id.offline_layout_retry_button).setOnClickListener(v -> getViewModel().refresh());
    }

    public void smoothScrollToTop() {
        getRecyclerView().smoothScrollToPosition(0);
    }

    /**
     * The page loads when its view is first made; later views keep what was loaded.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null value in the presenter's categoryAdapter holder is taken to mean nothing has been
        // loaded yet.
        if (getViewModel().categoryAdapter.get() == null) {
            getViewModel().refresh();
        }
    }

    @Override
    public void initToolbar() {
        smoothScrollToTop();
    }

    @Override
    public void onRefresh() {
        getViewModel().refresh();
    }

    @Override
    public void showMediaCategory(String mediaCategory) {
        openMediaCategory(mediaCategory);
    }

    @Override
    public void showBookmarks() {
        // Opens in its own activity with a toolbar and the dark theme, carrying this tab's item
        // filter.
        startActivity(SimpleFragmentActivity.builder(getBaseActivity(), BookmarkListFragment.class)
                .setArguments(BookmarkListViewModel.newArguments(getItemFilter(), true))
                .withToolbar(true)
                .theme(R.style.AppTheme_DarkTheme)
                .build());
    }

    @Override
    public void showContinueWatching() {
        // Same launch pattern as showBookmarks, but for the continue-watching list.
        startActivity(SimpleFragmentActivity.builder(getBaseActivity(), ContinueWatchingFragment.class)
                .setArguments(ContinueWatchingViewModel.newArguments(getItemFilter(), true))
                .withToolbar(true)
                .theme(R.style.AppTheme_DarkTheme)
                .build());
    }

    @Override
    public void showCategories() {
        // A successful load hides any offline bar that showCachedCategories showed earlier.
        getBaseActivity().hideOfflineBar();
    }

    /**
     * The categories came from the cache because the network failed.
     */
    @Override
    public void showCachedCategories() {
        getBaseActivity().showOfflineBar();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_video, menu);
        // The schedule item is always inflated, then hidden when isScheduleHidden is true.
        menu.findItem(R.id.menu_video_schedule).setVisible(!isScheduleHidden);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the schedule item is handled here; every other item goes to the superclass.
        if (item.getItemId() == R.id.menu_video_schedule) {
            openSchedule();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
