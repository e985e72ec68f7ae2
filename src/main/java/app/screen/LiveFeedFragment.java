/*
 * Lists live items in a vertical recycler view with swipe-to-refresh and an offline retry button,
 * all loading through the presenter. The presenter calls back to play media in the hosting
 * BaseActivity, to open an article in a new activity, or through openSingleLive to play the one
 * item and close this screen. Each resume calls refreshWithProgress with false.
 */
package app.screen;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.voanews.voazh.R;

import org.pritetix.base.BaseActivity;
import app.base.FragmentConfig;
import app.databinding.LiveFeedBinding;
import app.fragment.BaseFragment;
import app.viewmodel.LiveFeedPresenter;

import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.analytics.AnalyticsHelper;

/**
 * Linear list of live items, a screen of its own. Media plays in the host activity, and articles
 * open in a new activity; with a single stream, that stream plays and the list closes.
 */
public class LiveFeedFragment extends BaseFragment<LiveFeedBinding, LiveFeedPresenter, LiveFeedPresenter.LiveFeedView> implements LiveFeedPresenter.LiveFeedView, SwipeRefreshLayout.OnRefreshListener {
    @Override
    public void openSingleLive(Media media) {
        // Starts playback through the host first, then finishes the activity that hosts this list.
        openMedia(media);
        requireActivity().finish();
    }

    private void setupRetryButton() {
        View retryButton = getBinding().getRoot().findViewById(R.id.offline_layout_retry_button);
        retryButton.setOnClickListener(this::onRetryClicked);
    }

    private void onRetryClicked(View v) {
        // Retry and swipe use different presenter calls: loadLiveFeed here, refresh for the swipe
        // gesture.
        getViewModel().loadLiveFeed();
    }

    private void setupLinearLayout() {
        // Skipped when the view is gone.
        if (getBinding() != null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            getBinding().recyclerView.setLayoutManager(linearLayoutManager);
        }
    }

    @Override
    public ToolbarConfig.Screens getToolbarConfig() {
        return ToolbarConfig.Screens.LIVE_FEED;
    }

    @Override
    public void initToolbar() {
        getBinding().recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public FragmentConfig createLayoutConfig() {
        return new FragmentConfig(R.layout.fragment_live_feed, getContext());
    }

    @Override
    public void onRefresh() {
        getViewModel().refresh();
    }

    @Override
    public void openMedia(Media media) {
        // Only a BaseActivity parent can play media; with any other parent, the call does nothing.
        if (getParentActivity() instanceof BaseActivity) {
            ((BaseActivity) getParentActivity()).openMedia(media);
        }
    }

    @Override
    public void openArticle(Article article) {
        // The open is logged before a new activity is started for the article.
        AnalyticsHelper.trackArticleOpened(article);
        startActivity(SimpleFragmentActivity.createArticleIntent(getParentActivity(), article));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after the view is created.
        getViewModel().refreshWithProgress(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsHelper.trackLiveFeedScreen(null);
        getBinding().swipeRefreshLayout.setOnRefreshListener(this);
        getBinding().swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getParentActivity(), R.color.colorAccent));
        setupRetryButton();
        // The list needs a layout manager before it can lay out any items.
        setupLinearLayout();
    }
}
