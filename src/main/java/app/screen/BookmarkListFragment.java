/*
 * Screen for the bookmark list. It implements the presenter's BookmarkListView callbacks, turning
 * each into a snackbar, a new activity or a call on the host activity. Pull to refresh reloads the
 * bookmarks through the presenter. Opening articles and media and saving bookmarks are left to the
 * host activity.
 */
package app.screen;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.voanews.voazh.R;

import app.base.FragmentConfig;
import app.databinding.BookmarkListBinding;
import app.fragment.BaseFragment;
import app.viewmodel.BookmarkListViewModel;

import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.base.Media;

/**
 * Screen with the saved bookmarks (articles, audio, video), filtered by the "arg_show" argument,
 * and the unfinished media above them.
 *
 * @see app.viewmodel.BookmarkListViewModel
 */
public class BookmarkListFragment extends BaseFragment<BookmarkListBinding, BookmarkListViewModel, BookmarkListViewModel.BookmarkListView> implements
        BookmarkListViewModel.BookmarkListView, SwipeRefreshLayout.OnRefreshListener {

    @Override
    public ToolbarConfig.Screens getToolbarConfig() {
        return ToolbarConfig.Screens.BOOKMARK_LIST;
    }

    @Override
    public void initToolbar() {
        // The toolbar hook scrolls the list back to the top.
        getBinding().recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public FragmentConfig createLayoutConfig() {
        return new FragmentConfig(R.layout.fragment_bookmark_list, getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBinding().swipeRefresh.setOnRefreshListener(this);
        // The spinner takes the app's accent colour, using the parent activity as the context for
        // the lookup.
        getBinding().swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getParentActivity(), R.color.colorAccent));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, so it comes back after returning from another screen.
        // It is skipped while no host activity is attached.
        if (getHostActivity() != null) {
            getHostActivity().setToolbarTitle(getContext().getString(R.string.bookmarks_title));
        }
    }

    @Override
    public void onRefresh() {
        // Pull to refresh goes straight to the presenter's bookmark reload.
        getViewModel().reloadBookmarks();
    }

    @Override
    public void showError() {
        // A long snackbar anchored on the root view reports the failure.
        Snackbar.make(getBinding().getRoot(), R.string.bookmarks_error, Snackbar.LENGTH_LONG).show();
    }

    /**
     * The presenter's empty action (onEmptyAction) opens the list of unfinished media.
     */
    @Override
    public void openPlaylist() {
        // Opens ContinueWatchingFragment with up navigation and no arguments.
        startActivity(SimpleFragmentActivity.builder(getParentActivity(), ContinueWatchingFragment.class)
                .homeAsUp(true)
                .build());
    }

    @Override
    public void showUndoSnackbar(Snackbar.Callback callback, View.OnClickListener undoClickListener) {
        // The dismissal callback and the undo listener both come from the presenter. This method
        // only shows them together with the accent-coloured action text.
        Snackbar.make(getBinding().getRoot(), R.string.bookmarks_removed_message, Snackbar.LENGTH_LONG)
                .addCallback(callback)
                .setAction(R.string.action_undo, undoClickListener)
                .setActionTextColor(getResources().getColor(R.color.snackBarTextColor))
                .show();
    }

    /**
     * A long-pressed bookmark is kept for reading offline.
     */
    @Override
    public void downloadBookmark(Bookmark bookmark) {
        // Saving for offline is left to the host activity.
        getHostActivity().downloadBookmarkIfAllowed(bookmark);
    }

    @Override
    public void notifyListChanged() {
        // The list follows the presenter's observable rows by itself.
    }

    @Override
    public void openPlayer(Media media) {
        // Playback is left to the host activity.
        getHostActivity().openMedia(media);
    }

    /**
     * Media without a URL: the host shows it as unavailable.
     */
    @Override
    public void downloadMedia(Media media) {
        // Uses the same host call as openPlayer.
        getHostActivity().openMedia(media);
    }

    @Override
    public void openArticle(Article article) {
        getHostActivity().openArticle(article);
    }

    @Override
    public void addBookmark(Bookmark bookmark) {
        // Goes through the same host call as downloadBookmark.
        getHostActivity().downloadBookmarkIfAllowed(bookmark);
    }
}
