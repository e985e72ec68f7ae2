/*
 * Shows the user's news as a vertical staggered grid inside a pull-to-refresh layout, and serves
 * as the view that ArticleListPresenter drives. onViewCreated wires everything in order: the
 * refresh listener and accent colour, the empty-layout and offline-retry buttons, then the grid.
 * Pull-to-refresh, retry and refresh() all go to the view model. The presenter calls back to
 * toggle the host's offline bar, open articles, queue bookmark downloads or open a category
 * screen. Span assignments are reset at setup and on every scroll-state change, so the grid can
 * repack items that leave gaps.
 */
package app.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.voanews.voazh.R;

import app.base.FragmentConfig;
import app.databinding.FragmentMyNewsDateBinding;
import app.fragment.BaseHomeFragment;

import contracts.IHomeActivity;
import app.listeners.MediaActionListener;

import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.utils.AppUtils;

import app.viewmodel.ArticleListPresenter;

import app.adapters.ArticleListAdapter;

public class MyNewsFragment
    extends BaseHomeFragment<FragmentMyNewsDateBinding, ArticleListPresenter, ArticleListPresenter.ArticleListView>
    implements ArticleListPresenter.ArticleListView, MediaActionListener, SwipeRefreshLayout.OnRefreshListener {

    // region Constructor & Creation
    public MyNewsFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments are an empty Bundle, so getArguments() is never null even though the screen
     * takes no parameters.
     */
    public static MyNewsFragment newInstance() {
        Bundle args = new Bundle();

        MyNewsFragment fragment = new MyNewsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    // endregion

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is attached elsewhere and may still be null here. When it exists, a full
        // rebind shows any data that changed while the fragment was not resumed.
        if (getBinding().recyclerView.getAdapter() != null) {
            getBinding().recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getBinding().swipeRefreshLayout.setOnRefreshListener(this);

        getBinding().swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getHostActivity(), R.color.colorAccent));

        setupEmptyLayoutButton();

        setupOfflineRetryButton();

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        if (getBinding() != null) {
            // The column count comes from AppUtils.getSpanCount, given the minimum item width
            // dimension.
            int spanCount = AppUtils.getSpanCount(R.dimen.item_my_new_min_width);
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
            // The layout manager never moves items to close gaps by itself. The scroll listener
            // below makes up for that by forcing span reassignment.
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            getBinding().recyclerView.setLayoutManager(layoutManager);

            // Every scroll-state change (dragging, settling, idle) triggers a span reassignment,
            // so gaps left by the missing gap handling get filled once scrolling moves on.
            getBinding().recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    invalidateSpans();
                }
            });

            // Called once up front so the first layout also starts from fresh span assignments.
            invalidateSpans();
        }
    }

    // region Layout setup
    private void setupEmptyLayoutButton() {
        // The result of findViewById is used without a null check, so the layout must contain this
        // button id. The same holds for the offline retry button.
        getBinding().getRoot().findViewById(R.id.my_news_empty_layout_button).setOnClickListener(this::onEmptyLayoutButtonClick);
    }

    private void setupOfflineRetryButton() {
        getBinding().getRoot().findViewById(R.id.offline_layout_retry_button).setOnClickListener(this::onOfflineRetryClick);
    }

    // endregion

    // region Event handling

    private void onOfflineRetryClick(View view) {
        // Retry makes the same loadArticles call as a pull-to-refresh in onRefresh.
        getViewModel().loadArticles();
    }

    private void onEmptyLayoutButtonClick(View view) {
        goToHome();
    }

    @Override
    public void onRefresh() {
        getViewModel().loadArticles();
    }

    // endregion

    // region Layout Creation

    @Override
    public FragmentConfig createLayoutConfig() {
        return new FragmentConfig(R.layout.fragment_my_news_date, getContext());
    }

    // endregion

    // region Navigation

    private void goToHome() {
        // The host activity handles navigation. The empty-state button works only inside an
        // activity implementing IHomeActivity and throws otherwise.
        if (getHostActivity() instanceof IHomeActivity) {
            ((IHomeActivity) getHostActivity()).navigateHome();
        } else {
            throw new IllegalStateException("Activity has to implement IHomeActivity.");
        }
    }

    @Override
    public void bindAdapter(ArticleListAdapter adapter) { }

    // endregion

    @Override
    public void showContent() {
        // The host's offline bar shows where the list came from: showContent hides it for fresh
        // data, and showCachedContent shows it for cached data.
        getHostActivity().hideOfflineBar();
    }

    @Override
    public void showCachedContent() {
        getHostActivity().showOfflineBar();
    }

    @Override
    public void showArticleDetails(Article article) {
        getHostActivity().openArticle(article);
    }

    @Override
    public void showBookmarkAdded(Bookmark bookmark) {
        // Skipped when no host activity is attached, so a late presenter callback does nothing.
        if (getHostActivity() != null) {
            getHostActivity().downloadBookmarkIfAllowed(bookmark);
        }
    }

    public void refresh() {
        getViewModel().refresh();
    }

    @Override
    public ToolbarConfig.Screens getToolbarConfig() {
        return null;
    }

    /**
     * A tap on the toolbar takes the list back to the top, as on the other screens.
     */
    @Override
    public void initToolbar() {
        scrollToTop();
    }

    private void invalidateSpans() {
        // The cast holds because setupRecyclerView installs a StaggeredGridLayoutManager. The null
        // checks make this a no-op before setup or once the view is gone.
        if (getBinding() != null && getBinding().recyclerView.getLayoutManager() != null) {
            ((StaggeredGridLayoutManager) getBinding().recyclerView.getLayoutManager()).invalidateSpanAssignments();
        }
    }

    @Override
    public void scrollToTop() {
        if (getBinding() != null && getBinding().recyclerView != null) {
            getBinding().recyclerView.smoothScrollToPosition(0);
        }
    }

    public void smoothScrollToTop() {
        if (getBinding() != null && getBinding().recyclerView != null && getBinding().recyclerView.getLayoutManager() != null) {
            // Unlike scrollToTop, this goes straight to the layout manager and passes a null
            // RecyclerView.State.
            getBinding().recyclerView.getLayoutManager().smoothScrollToPosition(getBinding().recyclerView, null, 0);
        }
    }

    @Override
    public void openCategory(Category category) {
        // Builds an intent for a generic fragment-hosting activity that shows CategoryFeedFragment
        // for this category, with a toolbar and the translucent status theme.
        final Intent intent =
            SimpleFragmentActivity.builder(getHostActivity(), CategoryFeedFragment.class)
                .setArguments(CategoryFeedFragment.createArguments(category))
                .withToolbar(true)
                .theme(R.style.TranslucentStatusTheme)
                .build();

        // The host activity starts it for a result with request code 89, so the result goes to the
        // host's onActivityResult, not to this fragment.
        getHostActivity().startActivityForResult(intent, 89);
    }
}
