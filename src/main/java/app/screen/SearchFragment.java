/*
 * Shows the search screen: the options menu creates a SearchView, and SearchViewModel drives it
 * and fills a grid of results. The current query is saved under "KEY_SEARCH" and restored in
 * onCreate. It is then resubmitted when the menu is rebuilt, so the search runs again after
 * recreation. Screens opened from results use request code 0, and a RESULT_OK reply repeats the
 * search for the stored query.
 */
package app.screen;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import org.pritetix.base.BaseActivity;
import app.base.FragmentConfig;
import app.databinding.SearchFragmentBinding;
import app.fragment.BaseFragment;
import app.viewmodel.SearchViewModel;

import com.voanews.voazh.R;

import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.Video;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.MainThreadRunner;
import org.pritetix.utils.SearchViewTinter;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class SearchFragment extends BaseFragment<SearchFragmentBinding, SearchViewModel, SearchViewModel.SearchNavigator>
        implements SearchViewModel.SearchNavigator {

    /**
     * Last known query: restored from saved state in onCreate or read from the search view when
     * state is saved; null until either happens.
     */
    private String query;
    /**
     * Assigned in onCreateOptionsMenu; remains null until the menu has been created.
     */
    private SearchView searchView = null;

    private void setupRetryButton() {
        getBinding().getRoot().findViewById(R.id.offline_layout_retry_button).setOnClickListener(this::onRetryClicked);
    }

    private void onRetryClicked(View view) {
        getViewModel().retrySearch();
    }

    /**
     * Needs the search view from the menu, since both the focus and the window token come from it.
     */
    private void hideKeyboard() {
        searchView.clearFocus();
        if (getActivity() == null) {
            return;
        }
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).
                hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    /**
     * The column count comes from how many article cards of the category-feed minimum width fit.
     */
    private void setupGridLayout() {
        int spanCount = AppUtils.getSpanCount(R.dimen.item_article_category_feed_min_width);
        GridLayoutManager manager = new GridLayoutManager(getContext(), spanCount);
        getBinding().searchList.setLayoutManager(manager);
    }

    @Override
    public void openCategory(Category category) {
        startActivityForResult(SimpleFragmentActivity.builder(getActivity(), CategoryFeedFragment.class).setArguments(CategoryFeedFragment.createArguments(category)).setTranslucent(true).theme(R.style.TranslucentStatusTheme).build(), 0);
    }

    @Override
    public ToolbarConfig.Screens getToolbarConfig() {
        return ToolbarConfig.Screens.SEARCH;
    }

    @Override
    public void initToolbar() {
        getBinding().searchList.smoothScrollToPosition(0);
    }

    /**
     * A null video, or one without a URL, opens the unavailable-episode screen instead of playing.
     * A playable video is opened through the host only when the host is a BaseActivity; with any
     * other host nothing happens.
     */
    @Override
    public void openVideo(Video video) {
        if (video == null || video.getUrl() == null || video.getUrl().isEmpty()) {
            startActivityForResult(
                    SimpleFragmentActivity.builder(getActivity(), UnavailableEpisodeFragment.class).setArguments(UnavailableEpisodeFragment.createArguments(video)).setTranslucent(true).setFullScreen(true).theme(R.style.AppTheme_DarkTheme).build(),
                    0
            );
        } else if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).openMedia(video);
        }
    }

    @Override
    public FragmentConfig createLayoutConfig() {
        return new FragmentConfig(R.layout.fragment_search, getContext());
    }

    @Override
    public void saveBookmark(Bookmark bookmark) {
        if (getHostActivity() != null) {
            getHostActivity().downloadBookmarkIfAllowed(bookmark);
        }
    }

    @Override
    public void openArticle(Article article) {
        startActivityForResult(SimpleFragmentActivity.createArticleIntent(getActivity(), article), 0);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (getHostActivity() != null) {
            getHostActivity().setToolbarTitleRes(R.string.action_search);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is shared by every screen this fragment opens. RESULT_OK repeats the
        // search for the last saved or restored query.
        if (requestCode != 0) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (Activity.RESULT_OK == resultCode) {
            getViewModel().searchFor(query);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        if (bundle != null) {
            query = bundle.getString("KEY_SEARCH");
        }
    }

    /**
     * Expands the search item and focuses its view so typing can start at once. The view model is
     * bound to it, and it takes the searchable configuration of the host activity's component.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            MenuItemCompat.expandActionView(searchItem);
            searchView.setFocusable(true);
            searchView.setIconified(false);
            searchView.requestFocusFromTouch();
            searchView.setQueryHint(getString(R.string.hint_search));
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            getViewModel().bindSearchView(searchView);
            SearchViewTinter.of(searchView).color(ContextCompat.getColor(getContext(), R.color.colorAccent)).apply();
            if (query != null && !query.isEmpty()) {
                // The second argument submits the query, so a restored query runs its search
                // again.
                searchView.setQuery(query, true);
            }
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * For any other item, the search view is bound to the view model again before default
     * handling; the search item itself returns false, leaving the selection unconsumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_search) {
            getViewModel().bindSearchView(searchView);
            return super.onOptionsItemSelected(item);
        }
        return false;
    }

    @Override
    public void onResume() {
        // Rebinds all result items when returning to the screen.
        super.onResume();
        if (getViewModel().articleAdapter.get() != null) {
            getViewModel().articleAdapter.get().notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The query is read from the search view once the menu has created it. Before that the
        // previously restored value is saved again.
        if (searchView != null) {
            query = searchView.getQuery().toString();
        }
        outState.putString("KEY_SEARCH", query);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setupRetryButton();
        setupGridLayout();
        AnalyticsHelper.trackSearchScreen();
    }

    /**
     * Switches to the main thread because the search view and the input method must be touched
     * there.
     */
    @Override
    public void hideKeyboardAction() {
        MainThreadRunner.runOnMainThread(this::hideKeyboard);
    }
}
