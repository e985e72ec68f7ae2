/*
 * Presents the user's bookmarks as a bound, observable item list and turns taps in that list into
 * view actions. onCreate reads the filter and dark style from the arguments that newArguments
 * builds, then loadBookmarks fetches items and onItemsLoaded merges them into items and picks the
 * empty or content state. Removal goes through an undo snackbar: the bookmark leaves the store and
 * the list when the snackbar shows, comes back at its old index on undo, and its offline file is
 * deleted only when the snackbar closes any other way. The last chosen state is kept in viewState
 * and put back on each resume.
 */
package app.viewmodel;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;

import com.google.android.material.snackbar.Snackbar;

import app.data.BookmarkModel;

import me.tatarka.bindingcollectionadapter2.ItemBinding;
import me.tatarka.bindingcollectionadapter2.OnItemBind;

import errors.ErrorMapper;

import java.io.File;
import java.util.List;

import logging.Logger;

import org.pritetix.adapter.articlelist.media.ItemFilter;
import org.pritetix.misc.EmptySubscriber;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.MediaProgressWrapper;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.FileUtils;
import org.pritetix.utils.MediaShare;
import org.pritetix.utils.SchedulerProvider;

import app.base.BasePresenter;
import app.base.BaseView;

import items.BookmarkItem;
import items.ContinueWatchingItem;

public class BookmarkListViewModel extends BasePresenter<BookmarkListViewModel.BookmarkListView> implements BookmarkItem.BookmarkItemListener,
        ContinueWatchingItem.ContinueWatchingItemListener
{
    public interface BookmarkListView extends BaseView
    {
        void showError();

        void openPlaylist();

        void showUndoSnackbar(Snackbar.Callback snackbarCallback, View.OnClickListener undoClickListener);

        void downloadBookmark(Bookmark bookmark);

        void notifyListChanged();

        void openPlayer(Media media);

        void downloadMedia(Media media);

        void openArticle(Article article);

        void addBookmark(Bookmark bookmark);
    }

    /**
     * Set from the arguments in onCreate and passed to the item source on each load, so a change
     * only shows up on the next load.
     */
    public ObservableBoolean darkStyle = new ObservableBoolean(false);

    /**
     * Null until onCreate; after that it is either the filter from the arguments or
     * ItemFilter.NONE.
     */
    private ItemFilter filter;

    public final OnItemBind<BookmarkItem> itemBinding = (binding, position, item) -> bindItem(binding, position, item);

    /**
     * Null until onCreate sets it false, then true from the start of each load until that load
     * succeeds or fails.
     */
    public final ObservableField<Boolean> loading = new ObservableField<>();

    public final ObservableList<BookmarkItem> items = new ObservableArrayList<>();

    // The state last given to the stateful layout, put back on resume.
    private String viewState;

    //region Binding

    private static void bindItem(ItemBinding binding, int position, BookmarkItem item)
    {
        // Every item is bound under the same variable id and supplies its own layout, so items of
        // different kinds can share one list.
        binding.set(6, item.getLayoutId());
    }

    //endregion

    public static Bundle newArguments(ItemFilter filter, boolean darkStyle)
    {
        Bundle bundle = new Bundle();
        // A null filter leaves the key out, and onCreate then falls back to ItemFilter.NONE; these
        // keys must match the ones onCreate reads.
        if (filter != null) {
            bundle.putSerializable("arg_show", filter);
        }
        bundle.putBoolean("arg_dark_style", darkStyle);
        return bundle;
    }

    //region Load data

    public void loadBookmarks()
    {
        loading.set(true);
        // The subscription goes through addDisposable, and results arrive in onItemsLoaded or
        // onLoadError.
        addDisposable(BookmarkModel.getFilteredBookmarkItems(this, this, filter, darkStyle.get())
                .compose(SchedulerProvider.applySchedulers())
                .subscribe(this::onItemsLoaded, this::onLoadError));
    }

    private void onLoadError(Throwable error)
    {
        Logger.error(ErrorMapper.describe(error));
        // A failed load shows the empty state but leaves the current items untouched.
        getStateView().showEmpty();
        viewState = "empty";
        loading.set(false);
    }

    private void onItemsLoaded(List<BookmarkItem> itemList)
    {
        // When the new list matches the current one and the playing item sits where
        // isPlayingItemAtEdge expects, the list is patched instead of rebuilt, so at most the
        // playing entry changes.
        if (AppUtils.isSameList(items, itemList) && isPlayingItemAtEdge(items)) {
            BookmarkItem oldPlayingItem = null;
            for (BookmarkItem item : items) {
                if (item.isPlaying()) {
                    oldPlayingItem = item;
                    break;
                }
            }
            BookmarkItem newPlayingItem = null;
            for (BookmarkItem item : itemList) {
                if (item.isPlaying()) {
                    newPlayingItem = item;
                    break;
                }
            }

            // If either list has no playing item, or both playing items hold the same data, the
            // list is left alone and only the state is refreshed from its current size.
            if (oldPlayingItem == null || newPlayingItem == null || ContinueWatchingViewModel.isSameItems(oldPlayingItem.data, newPlayingItem.data)) {
                if (items.isEmpty()) {
                    getStateView().showEmpty();
                    viewState = "empty";
                }
                else {
                    getStateView().showContent();
                    viewState = "content";
                }
            }
            else {
                // Swaps just the playing entry at its old index; on this path the state view and
                // viewState keep their previous values.
                items.set(items.indexOf(oldPlayingItem), newPlayingItem);
            }
        }
        else if (itemList.isEmpty()) {
            items.clear();
            getStateView().showEmpty();
            viewState = "empty";
        }
        else {
            items.clear();
            items.addAll(itemList);
            // Runs after the full replace so the last-item flags match the new size.
            updateItemStates();
            getStateView().showContent();
            viewState = "content";
        }
        // Every branch reaches this point, so the view is notified and loading drops to false even
        // when nothing was replaced.
        getView().notifyListChanged();
        loading.set(false);
    }

    // True when nothing is playing or the playing item sits at the expected position for the list size.
    private boolean isPlayingItemAtEdge(ObservableList<BookmarkItem> items)
    {
        BookmarkItem playingItem = null;
        for (BookmarkItem item : items) {
            if (item.isPlaying()) {
                playingItem = item;
                break;
            }
        }
        // With more than four items the playing one must be at index 2; with four or fewer it must
        // be at size minus 2. For example, six items with the playing one at 2 give true, three
        // items with it at 1 give true, and three items with it at 0 give false.
        return playingItem == null
                || ((items.size() <= 4 || items.indexOf(playingItem) == 2)
                && (items.size() > 4 || items.indexOf(playingItem) == items.size() - 2));
    }

    //endregion

    //region Remove with undo

    @Override
    public void removeWithUndo(final BookmarkItem item)
    {
        // The index and the offline file are captured before anything is removed, so undo can put
        // the item back at the same position and reattach the same file.
        final int itemIndex = items.indexOf(item);
        final Bookmark bookmark = item.bookmark.get();
        final File file = bookmark.hasOfflineFile() ? bookmark.getOfflineFile() : null;
        getView().showUndoSnackbar(new Snackbar.Callback() {
            @Override
            public void onShown(Snackbar sb)
            {
                super.onShown(sb);
                // Non-article bookmarks lose their offline file reference before the store
                // removal, while the captured file stays available for deletion or undo.
                if (!bookmark.isArticle()) {
                    bookmark.setOfflineFile(null);
                }
                // Removal happens once the snackbar is shown, not when removeWithUndo is called;
                // the store removal starts before the item leaves the list.
                removeBookmark(bookmark);
                items.remove(item);
                updateItemStates();
                // Once no items are left the empty state shows; otherwise the state stays as it
                // was.
                if (items.size() < 1) {
                    getStateView().showEmpty();
                    viewState = "empty";
                }
            }

            @Override
            public void onDismissed(Snackbar transientBottomBar, int event)
            {
                super.onDismissed(transientBottomBar, event);
                // The action event means undo was tapped, so the file must survive; any other
                // dismissal, such as a timeout or a swipe, deletes the file if it still exists.
                if (event == Snackbar.Callback.DISMISS_EVENT_ACTION) {
                    return;
                }
                if (file != null && file.exists()) {
                    FileUtils.deleteFile(file);
                }
            }
        }, v -> undoRemove(file, bookmark, item, itemIndex, v));
    }

    private void removeBookmark(Bookmark bookmark)
    {
        // The result is not kept, and a failure is only logged.
        BookmarkModel
                .removeBookmark(bookmark)
                .compose(SchedulerProvider.applySchedulers())
                .doOnError(BookmarkListViewModel::logRemoveError)
                .subscribeWith(new EmptySubscriber<>());
    }

    private static void logRemoveError(Throwable e) throws Throwable
    {
        Logger.error(ErrorMapper.describe(e));
    }

    private void undoRemove(File offlineFile, Bookmark bookmark, BookmarkItem item, int index, View v)
    {
        // Reattaches the file captured before removal; when there was none, the bookmark keeps its
        // current value.
        if (offlineFile != null) {
            bookmark.setOfflineFile(offlineFile);
        }
        restoreBookmark(bookmark);

        // The removed flag is reset before the item reappears at the index it held when removal
        // began.
        item.removed.set(false);
        items.add(index, item);
        getStateView().showContent();
        viewState = "content";
        updateItemStates();
    }

    private void restoreBookmark(Bookmark bookmark)
    {
        BookmarkModel
                .saveBookmark(bookmark)
                .compose(SchedulerProvider.applySchedulers())
                .doOnError(BookmarkListViewModel::logRestoreError)
                .subscribeWith(new EmptySubscriber<>());
    }

    private static void logRestoreError(Throwable e) throws Throwable
    {
        Logger.error(ErrorMapper.describe(e));
    }

    // Flags the second-to-last entry as last and clears the flag on the entry before it.
    private void updateItemStates()
    {
        // With five items this marks index 3 as last and clears index 2; with one item nothing is
        // marked.
        if (items.size() > 1) {
            items.get(items.size() - 2).setLast(true);
            if (items.size() >= 3) {
                items.get(items.size() - 3).setLast(false);
            }
        }
    }

    //endregion

    //region Bookmark item

    @Override
    public void openBookmark(Bookmark bookmark)
    {
        // Article and gallery bookmarks both open an article, audio and video ones their media.
        // Any other type does nothing.
        switch (bookmark.getType()) {
            case Bookmark.TYPE_ARTICLE:
            case Bookmark.TYPE_GALLERY:
                getView().openArticle(bookmark.getArticle());
                break;
            case Bookmark.TYPE_AUDIO:
                // Media with a URL goes to the player; without one it is handed to the view for
                // download, and video below follows the same rule.
                if (bookmark.getAudio().getUrl() != null) {
                    getView().openPlayer(bookmark.getAudio());
                }
                else {
                    getView().downloadMedia(bookmark.getAudio());
                }
                break;
            case Bookmark.TYPE_VIDEO:
                if (bookmark.getVideo().getUrl() != null) {
                    getView().openPlayer(bookmark.getVideo());
                }
                else {
                    getView().downloadMedia(bookmark.getVideo());
                }
                break;
        }
    }

    @Override
    public void shareBookmark(Bookmark bookmark)
    {
        switch (bookmark.getType()) {
            case Bookmark.TYPE_ARTICLE:
            case Bookmark.TYPE_GALLERY:
                MediaShare.share(getContext(), bookmark.getArticle());
                break;
            case Bookmark.TYPE_AUDIO:
                MediaShare.share(getContext(), bookmark.getAudio());
                break;
            case Bookmark.TYPE_VIDEO:
                MediaShare.share(getContext(), bookmark.getVideo());
                break;
        }
    }

    @Override
    public boolean onBookmarkLongClick(Bookmark bookmark)
    {
        getView().downloadBookmark(bookmark);
        // The long click always asks the view to download; the value returned is whatever isActive
        // reports.
        return isActive();
    }

    @Override
    public void onPlayMedia(MediaProgressWrapper progressItem)
    {
        // Same rule as for bookmarks: play when a URL exists, otherwise download.
        if (progressItem.getMedia().getUrl() != null) {
            getView().openPlayer(progressItem.getMedia());
        }
        else {
            getView().downloadMedia(progressItem.getMedia());
        }
    }

    @Override
    public void onShareMedia(MediaProgressWrapper progressItem)
    {
        MediaShare.share(getContext(), progressItem.getMedia());
    }

    //endregion

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState)
    {
        super.onCreate(arguments, savedInstanceState);
        // Filter and style are read from the arguments only. Without them, filter becomes NONE and
        // darkStyle keeps its false default.
        if (arguments != null) {
            if (arguments.containsKey("arg_show")) {
                filter = (ItemFilter) arguments.getSerializable("arg_show");
            }
            else {
                filter = ItemFilter.NONE;
            }
            darkStyle.set(arguments.getBoolean("arg_dark_style", false));
        }
        else {
            filter = ItemFilter.NONE;
        }
        // Reset before the first load, which sets it back to true right away.
        loading.set(false);
        loadBookmarks();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // viewState is null until the first load finishes or a removal or undo sets it.
        getStateView().setState(viewState);
    }

    public void reloadBookmarks()
    {
        // Runs the full load again; if the result matches the current list, onItemsLoaded takes
        // the patch path.
        loadBookmarks();
    }

    @Override
    public void onEmptyAction()
    {
        getView().openPlaylist();
    }

    @Override
    public void showError()
    {
        getView().showError();
    }

    @Override
    public void onItemRemoveRequested(ContinueWatchingItem item)
    {
    }

    @Override
    public boolean equals(Object o)
    {
        return super.equals(o);
    }

    @Override
    public void onBookmarkToggle(Media media)
    {
        // The bookmark check picks the direction: unbookmarked media is saved and passed on to
        // onMediaBookmarked, and bookmarked media is removed with its result ignored; either
        // failure is only logged.
        if (!BookmarkModel.isMediaBookmarked(media)) {
            BookmarkModel.saveMedia(media)
                    .compose(SchedulerProvider.applySchedulers())
                    .subscribe(bookmark -> onMediaBookmarked(media, bookmark),
                            BookmarkListViewModel::logSaveMediaError);
        }
        else {
            BookmarkModel.removeMedia(media)
                    .compose(SchedulerProvider.applySchedulers())
                    .subscribe(BookmarkListViewModel::ignoreResult, BookmarkListViewModel::logRemoveMediaError);

        }
    }

    private static void ignoreResult(Boolean result) throws Throwable
    {

    }

    private static void logRemoveMediaError(Throwable e) throws Throwable
    {
        Logger.error(ErrorMapper.describe(e));
    }

    private static void logSaveMediaError(Throwable e) throws Throwable
    {
        Logger.error(ErrorMapper.describe(e));
    }

    private void onMediaBookmarked(Media media, Bookmark bookmark) throws Throwable
    {
        // The saved bookmark is added to the view first and the addition is then recorded for
        // analytics.
        getView().addBookmark(bookmark);
        AnalyticsHelper.trackBookmarkAdded(media);
    }
}
