/*
 * Shows the saved bookmarks list with pull-to-refresh. It reloads the list on every resume and
 * whenever a local broadcast with action refresh-bookmarks arrives between onCreate and onDestroy.
 * A refresh blocks touches on the list until the view model calls hideLoading. Other view model
 * callbacks open media, show an undo snackbar after a removal, download a bookmark when the host
 * allows it, or finish the activity.
 */
package app.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.voanews.voazh.R;

import app.base.FragmentConfig;
import app.databinding.ContinueWatchingBinding;
import app.fragment.BaseFragment;
import app.listeners.MediaActionListener;
import app.viewmodel.ContinueWatchingViewModel;

import org.pritetix.activity.HomeActivity;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.base.BaseActivity;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.base.Media;

/**
 * Screen with a list of bookmarks.
 *
 * @see app.viewmodel.ContinueWatchingViewModel
 */
public class ContinueWatchingFragment extends BaseFragment<ContinueWatchingBinding, ContinueWatchingViewModel, ContinueWatchingViewModel.ContinueWatchingView> implements
        ContinueWatchingViewModel.ContinueWatchingView, SwipeRefreshLayout.OnRefreshListener, MediaActionListener {

    /**
     * Reloads items on each matching local broadcast. Because it is registered in onCreate and
     * unregistered in onDestroy, it can also fire while the view is not shown.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getViewModel().loadItems();
        }
    };

    @Override
    public ToolbarConfig.Screens getToolbarConfig() {
        return ToolbarConfig.Screens.CONTINUE_WATCHING_LIST;
    }

    @Override
    public void initToolbar() {
        // The binding is not checked here, so the view must exist.
        getBinding().recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public FragmentConfig createLayoutConfig() {
        return new FragmentConfig(R.layout.fragment_continue_watching_list, getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action string must match the one the refresh broadcast is sent with.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, new IntentFilter("refresh-bookmarks"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        getHostActivity().setToolbarTitle(getContext().getString(R.string.continue_playing));
        // Items reload on every resume, so changes made elsewhere show on return.
        getViewModel().loadItems();
    }

    @Override
    public void saveBookmark(Bookmark bookmark) {
        if (getHostActivity() != null) {
            // Skipped when the fragment has no host activity.
            getHostActivity().downloadBookmarkIfAllowed(bookmark);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBinding().swipeRefresh.setOnRefreshListener(this);
        getBinding().swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getParentActivity(), R.color.colorAccent));
    }

    @Override
    public void onRefresh() {
        if (getBinding() != null) {
            // A touch listener that consumes every event blocks the list during refresh, and
            // stopScroll halts a fling in progress. hideLoading later installs one that consumes
            // nothing.
            getBinding().recyclerView.setOnTouchListener((view, event) -> true);
            getBinding().recyclerView.stopScroll();
            getViewModel().refresh();
        }
    }

    @Override
    public void hideLoading() {
        if (getBinding() != null) {
            // Returning false lets touches reach the list again.
            getBinding().recyclerView.setOnTouchListener((view, event) -> false);
        }
    }

    @Override
    public void close() {
        // Finishes the whole host activity, not just this fragment.
        requireActivity().finish();
    }

    @Override
    public void scrollToTop() {
        getBinding().recyclerView.getLayoutManager().smoothScrollToPosition(getBinding().recyclerView, null, 0);
    }

    @Override
    public void showUndoSnackbar(Snackbar.Callback callback, View.OnClickListener undoClickListener) {

        int textColor = getResources().getColor(R.color.snackBarTextColor);

        // The dismiss callback and the undo listener both come from the caller. This method only
        // builds the snackbar with the snackbar text color for its action and shows it.
        Snackbar.make(getBinding().getRoot(), R.string.continue_watching_removed_message, Snackbar.LENGTH_LONG)
                .addCallback(callback)
                .setAction(R.string.action_undo, undoClickListener)
                .setActionTextColor(textColor)
                .show();
    }

    @Override
    public void openVideo(Media media) {
        // The bottom navigation is hidden first when the host is the home activity. Any
        // BaseActivity host then opens the media.
        if (getParentActivity() instanceof HomeActivity) {
            ((HomeActivity) getParentActivity()).setBottomNavigationVisible(false);
        }
        if (getParentActivity() instanceof BaseActivity) {
            ((BaseActivity) getParentActivity()).openMedia(media);
        }
    }

    @Override
    public void openUnavailableEpisode(Media media) {
        startActivity(SimpleFragmentActivity.builder(getParentActivity(), UnavailableEpisodeFragment.class)
                .setArguments(UnavailableEpisodeFragment.createArguments(media))
                .homeAsUp(true)
                .setFullScreen(true)
                .theme(R.style.AppTheme_DarkTheme)
                .build());
    }

}
