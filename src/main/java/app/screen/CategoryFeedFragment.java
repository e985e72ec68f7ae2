/*
 * Shows one category's articles in a grid whose first two items each fill a full row, with
 * swipe-to-refresh, a retry button and menu items that subscribe to or unsubscribe from the
 * category. The view model loads the items and calls back through the CategoryView methods.
 * showCachedCategories raises the host's progress, showCategories lowers it and lets the list take
 * touches again, and setSubscribed reports a toggle with a snackbar. During a refresh, the list
 * consumes every touch until showCategories restores the pass-through listener. Subscription
 * changes set RESULT_OK for the calling activity.
 */
package app.screen;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.voanews.voazh.R;

import app.base.FragmentConfig;
import app.data.CategoryRepository;
import app.databinding.CategoryFeedBinding;
import app.fragment.BaseFragment;
import app.viewmodel.CategoryListViewModel;

import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.utils.AppUtils;

public class CategoryFeedFragment extends BaseFragment<CategoryFeedBinding, CategoryListViewModel, CategoryListViewModel.CategoryView> implements CategoryListViewModel.CategoryView, SwipeRefreshLayout.OnRefreshListener {
    // Touch listeners: the list ignores touches while refreshing and takes them again once loaded
    private static boolean ignoreTouch(View v, MotionEvent e) {
        // Returning false leaves the event unconsumed, so the list handles it normally.
        return false;
    }

    private static boolean consumeTouch(View v, MotionEvent e) {
        // Returning true consumes the event before the list acts on it, so taps and scrolls do
        // nothing.
        return true;
    }

    private void setupRetryButton() {
        View retryButton = getBinding().getRoot().findViewById(R.id.offline_layout_retry_button);
        retryButton.setOnClickListener(this::onRetryClicked);
    }

    private void onRetryClicked(View v) {
        // Only reloads through the view model; progress and content states come back through the
        // view callbacks.
        getViewModel().loadCategories();
    }

    /**
     * Stores the category as a Parcelable under the key ARG_CATEGORY.
     */
    public static Bundle createArguments(Category category) {
        Bundle args = new Bundle();
        args.putParcelable("ARG_CATEGORY", category);
        return args;
    }

    private void setupGridLayout() {
        // The column count comes from AppUtils, given the minimum item width resource.
        final int spanCount = AppUtils.getSpanCount(R.dimen.item_article_category_feed_min_width);

        GridLayoutManager layout = new GridLayoutManager(getContext(), spanCount);
        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 0 and 1 take the whole row and every later item takes one column. With
                // spanCount 3, items 0 and 1 each get their own row, and items 2, 3 and 4 share
                // the third row.
                return position == 0 || position == 1 ? spanCount : 1;
            }
        });
        getBinding().recyclerView.setLayoutManager(layout);
    }

    @Override
    public ToolbarConfig.Screens getToolbarConfig() {
        return ToolbarConfig.Screens.CATEGORY_FEED;
    }

    @Override
    public void initToolbar() {
        getBinding().recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void setSubscribed(boolean subscribed, Category category) {
        if (category != null) {
            // Picks the added or removed message by the new state and fills in the category name;
            // a null category shows nothing and leaves the result and menu unchanged.
            String message = getString(
                    subscribed ? R.string.category_added_message :
                            R.string.category_removed_message, category.getName()
            );

            Snackbar
                    .make(getBinding().getRoot(), message, Snackbar.LENGTH_LONG)
                    .show();
            // RESULT_OK tells the calling activity that the subscriptions changed.
            getParentActivity().setResult(Activity.RESULT_OK);
            // saved now: the menu offers the other item
            getParentActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public FragmentConfig createLayoutConfig() {
        return new FragmentConfig(R.layout.fragment_category_feed, getContext());
    }

    @Override
    public void showBookmarkSaved(Bookmark bookmark) {
        if (getHostActivity() != null) {
            getHostActivity().downloadBookmarkIfAllowed(bookmark);
        }
    }

    @Override
    public void showCachedCategories() {
        // Shows the host's progress while cached items are displayed; showCategories hides it
        // again.
        getHostActivity().showProgress();
    }

    @Override
    public void showCategories() {
        // Hides the progress and puts back the pass-through touch listener that onRefresh
        // replaced; the binding check skips this once the view is gone.
        getHostActivity().hideProgress();
        if(getBinding() != null) {
            getBinding().recyclerView.setOnTouchListener(CategoryFeedFragment::ignoreTouch);
        }
    }

    @Override
    public void onRefresh() {
        if(getBinding() != null) {
            // Blocks touches and halts any fling before the view model reloads; without a view,
            // nothing happens.
            getBinding().recyclerView.setOnTouchListener(CategoryFeedFragment::consumeTouch);
            getBinding().recyclerView.stopScroll();
            getViewModel().onRefresh();
        }
    }

    @Override
    public void showArticle(Article article) {
        getHostActivity().openArticle(article);
    }

    @Override
    public void setResultOk() {
        getParentActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBinding().swipeRefreshLayout.setOnRefreshListener(this);
        getBinding().swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getParentActivity(), R.color.colorAccent));
        if(getHostActivity() != null) {
            // Falls back to the literal title Category when the view model has no category.
            getHostActivity().setToolbarTitle(getViewModel().getCategory() != null ? getViewModel().getCategory().getName() : "Category");
        }
        setupGridLayout();
        setupRetryButton();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_category_feed, menu);

        // A real category offers the item that toggles its subscription; the breaking news and
        // top stories feeds offer neither.
        if (getViewModel().getCategory() != null &&
                getViewModel().getCategory().getId() != -1002 &&
                getViewModel().getCategory().getId() != -1001) {
            // isCategoryAvailable decides which of the two items shows; the null checks allow a
            // menu that lacks either item.
            boolean subscribed = CategoryRepository.isCategoryAvailable(getViewModel().getCategory());
            MenuItem subscribe = menu.findItem(R.id.menu_category_feed_add_to_categories);
            if (subscribe != null) {
                subscribe.setVisible(!subscribed);
            }
            MenuItem unsubscribe = menu.findItem(R.id.menu_category_feed_remove_from_categories);
            if (unsubscribe != null) {
                unsubscribe.setVisible(subscribed);
            }
        } else {
            MenuItem subscribe = menu.findItem(R.id.menu_category_feed_add_to_categories);
            if (subscribe != null) {
                subscribe.setVisible(false);
            }
            MenuItem unsubscribe = menu.findItem(R.id.menu_category_feed_remove_from_categories);
            if (unsubscribe != null) {
                unsubscribe.setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_category_feed_remove_from_categories:
                // Both items call the same toggle, and the menu is rebuilt right away;
                // setSubscribed reports the change and rebuilds it again.
                getViewModel().onToggleSubscription();
                getParentActivity().invalidateOptionsMenu();
                return true;
            case R.id.menu_category_feed_add_to_categories:
                getViewModel().onToggleSubscription();
                getParentActivity().invalidateOptionsMenu();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row on return through the adapter that the view model exposes in items;
        // skipped while items is unset.
        if (getViewModel().items.get() != null) {
            getViewModel().items.get().notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
