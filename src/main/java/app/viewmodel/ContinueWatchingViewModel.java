/*
 * Backs the continue-watching list of unfinished media. onCreate reads the filter and dark style,
 * shows progress and calls loadItems, and onItemsLoaded swaps the result into items only when it
 * differs from what is shown. A footer entry sits last, so the screen closes once one entry or
 * fewer remains, and updateItemStates keeps the divider on the last real row. Removal is committed
 * when the undo snackbar appears, and undo saves the progress again and reinserts the item at its
 * old index. The state string follows every state-view change so onResume can restore it.
 */
package app.viewmodel;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;

import com.google.android.material.snackbar.Snackbar;
import com.voanews.voazh.R;

import me.tatarka.bindingcollectionadapter2.ItemBinding;
import me.tatarka.bindingcollectionadapter2.OnItemBind;

import app.data.BookmarkModel;
import app.data.MediaRepository;

import java.util.List;

import org.pritetix.adapter.articlelist.media.ItemFilter;
import org.pritetix.misc.EmptySubscriber;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.MediaProgressWrapper;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.SchedulerProvider;
import org.pritetix.utils.MediaShare;
import org.pritetix.utils.ResourceUtils;

import app.base.BasePresenter;
import app.base.BaseView;

import items.ContinueWatchingItem;

import errors.ErrorMapper;
import logging.Logger;

public class ContinueWatchingViewModel extends BasePresenter<ContinueWatchingViewModel.ContinueWatchingView>
                                       implements ContinueWatchingItem.ContinueWatchingItemListener {

    /**
     * Set from the arguments in onCreate; when true, bindItem picks a dark layout for each row
     * from its media type.
     */
    public ObservableBoolean darkStyle = new ObservableBoolean(false);
    public final ObservableList<ContinueWatchingItem> items = new ObservableArrayList<>();
    /**
     * Stays null until onCreate sets it to false; refresh raises it and onItemsLoaded or
     * onLoadError lowers it.
     */
    public final ObservableField<Boolean> loading = new ObservableField<>();
    /**
     * Falls back to ItemFilter.NONE when there are no arguments or no filter key, and is passed to
     * every load.
     */
    private ItemFilter filter;

    public final OnItemBind<ContinueWatchingItem> itemBinding = this::bindItem;

    /**
     * Lists match when both are non-null, the same size and each pair of wrappers is equal; a pair
     * where either wrapper is null counts as a match, so [a, null] and [a, b] are treated as the
     * same.
     */
    public static boolean isSameItems(ObservableList<ContinueWatchingItem> items, ObservableList<ContinueWatchingItem> newItems) {
        if (items == null || newItems == null || items.size() != newItems.size()) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).wrapper.get() != null
                    && newItems.get(i).wrapper.get() != null
                    && !items.get(i).wrapper.get().equals(newItems.get(i).wrapper.get())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the loaded list into an ObservableArrayList so onItemsLoaded can take it as an
     * ObservableList.
     */
    private static ObservableList toObservableList(List list) throws Throwable {
        ObservableArrayList observableArrayList = new ObservableArrayList();
        observableArrayList.addAll(list);
        return observableArrayList;
    }

    /**
     * Every real row binds its item to the same binding variable and only the layout differs; the
     * footer binds no variable at all.
     */
    private void bindItem(ItemBinding itemBinding, int position, ContinueWatchingItem item) {
        // the last position holds the empty footer
        if (position < items.size() - 1) {
            // Light style uses one layout for audio and video alike; only dark style reads the
            // media, so there each row's wrapper must be set.
            if (darkStyle.get()) {
                // Each row's dark layout follows its own item's media type.
                if (items.get(position).wrapper.get().getMedia().isAudio()) {
                    itemBinding.set(6, R.layout.item_continue_watching_audio_dark);
                } else {
                    itemBinding.set(6, R.layout.item_continue_watching_dark);
                }
            } else {
                itemBinding.set(6, R.layout.item_continue_watching);
            }
        } else {
            itemBinding.set(ItemBinding.VAR_NONE, R.layout.item_empty);
        }
    }

    /**
     * Runs on the main thread after a save: the view stores the bookmark, then analytics records
     * it.
     */
    private void onBookmarkSaved(Media media, Bookmark bookmark) throws Throwable {
        getView().saveBookmark(bookmark);
        AnalyticsHelper.trackMediaBookmarked(media);
    }

    private static void logBookmarkError(Throwable error) throws Throwable {
        Logger.error(ErrorMapper.map(error));
    }

    private static void logRemoveError(Throwable error) throws Throwable {
        Logger.error(ErrorMapper.map(error));
    }

    private static void logRestoreError(Throwable error) throws Throwable {
        Logger.error(ErrorMapper.map(error));
    }

    /**
     * Saving the progress again writes the unfinished entry back to the repository, while the item
     * goes back at the index it had before removal; the save runs in the background and a failure
     * is only logged.
     */
    private void restoreItem(ContinueWatchingItem item, int index, View view) {
        MediaRepository.saveProgress(item.wrapper.get())
                .observeOn(SchedulerProvider.mainThread())
                .doOnError(ContinueWatchingViewModel::logRestoreError)
                .subscribeWith(new EmptySubscriber<>());
        item.removing.set(false);
        items.add(index, item);
        getStateView().showContent();
        state = "content";
        updateItemStates();
    }

    /**
     * Builds the arguments onCreate reads; the filter key is written only for a non-null filter,
     * otherwise onCreate uses ItemFilter.NONE.
     */
    public static Bundle newArguments(ItemFilter filter, boolean darkStyle) {
        Bundle arguments = new Bundle();
        if (filter != null) {
            arguments.putSerializable("arg_show", filter);
        }
        arguments.putBoolean("arg_dark_style", darkStyle);
        return arguments;
    }

    /**
     * The last real row is at size - 2 because the footer is last; it gets a divider and the row
     * before it loses one, e.g. with four entries index 2 shows a divider and index 1 hides it,
     * and with only the footer nothing changes.
     */
    private void updateItemStates() {
        if (items.size() > 1) {
            items.get(items.size() - 2).setDividerVisible(true);
            if (items.size() >= 3) {
                items.get(items.size() - 3).setDividerVisible(false);
            }
        }
    }

    // ContinueWatchingItem.ContinueWatchingItemListener implementation
    @Override
    public void onItemRemoveRequested(final ContinueWatchingItem item) {
        // Taken before removal so undo can put the item back at the same position.
        final int index = items.indexOf(item);

        // Removal happens in onShown, as soon as the snackbar appears, not on dismissal; undo has
        // to write the progress back through restoreItem.
        getView().showUndoSnackbar(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
            }

            @Override
            public void onShown(Snackbar snackbar) {
                super.onShown(snackbar);
                MediaRepository.removeUnfinishedMedia(item.wrapper.get().getMedia())
                        .observeOn(SchedulerProvider.mainThread())
                        .doOnError(error -> Logger.error(ErrorMapper.map(error)))
                        .subscribeWith(new EmptySubscriber<>());
                items.remove(item);
                updateItemStates();
                // One entry or fewer means only the footer is left, so the screen closes.
                if (items.size() <= 1) {
                    getView().close();
                }
            }
        }, view -> restoreItem(item, index, view));
    }

    @Override
    public void onResume() {
        super.onResume();
        // state is updated next to every state-view change, so the same view returns on resume.
        getStateView().setState(state);
    }

    @Override
    public void onShareMedia(MediaProgressWrapper wrapper) {
        MediaShare.share(ResourceUtils.getContext(), wrapper.getMedia());
    }

    public void loadItems() {
        // The list is wrapped for onItemsLoaded and handled on the main thread; the subscription
        // is added to the presenter's disposables.
        addDisposable(MediaRepository.getUnfinishedMediaItems(this, filter)
                .map(ContinueWatchingViewModel::toObservableList)
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(this::onItemsLoaded, this::onLoadError));
    }

    /**
     * Shows the offline view and clears loading so anything bound to it stops showing progress.
     */
    public void onLoadError(Throwable t) {
        Logger.error(ErrorMapper.map(t));
        getStateView().showOffline();
        state = "offline";
        loading.set(false);
    }

    public void onItemsLoaded(ObservableList<ContinueWatchingItem> newItems) {
        // Equal lists are left untouched so rows are not rebound; the view still gets content, or
        // closes when nothing is shown.
        if (!ContinueWatchingViewModel.isSameItems(items, newItems)) {
            // When the lists differ but the new one is empty, the old items stay in place and only
            // the screen closes.
            if (newItems.isEmpty()) {
                getView().close();
            } else {
                items.clear();
                items.addAll(newItems);
                updateItemStates();
                getStateView().showContent();
                state = "content";
            }
        } else {
            if (items.isEmpty()) {
                getView().close();
            } else {
                getStateView().showContent();
                state = "content";
            }
        }
        // Runs on every branch, including those that close the screen.
        getView().hideLoading();
        loading.set(false);
    }

    /**
     * loading goes back to false in onItemsLoaded or onLoadError.
     */
    public void refresh() {
        loading.set(true);
        loadItems();
    }


    @Override
    public void onBookmarkToggle(final Media media) {
        // Save or remove is chosen from the bookmark state at click time; a save reaches the view
        // and analytics through onBookmarkSaved, a removal's Boolean result is ignored, and errors
        // on either side are only logged.
        if (!BookmarkModel.isMediaBookmarked(media)) {
            BookmarkModel.saveMedia(media)
                    .observeOn(SchedulerProvider.mainThread())
                    .subscribe(bookmark -> onBookmarkSaved(media, bookmark),
                        error -> logBookmarkError(error));
        } else {
            BookmarkModel.removeMedia(media)
                    .observeOn(SchedulerProvider.mainThread())
                    .subscribe(removed -> ignoreResult(removed),
                        error -> logRemoveError(error));
        }
    }

    private static void ignoreResult(Boolean result) throws Throwable {
    }

    @Override
    public void onPlayMedia(final MediaProgressWrapper wrapper) {
        // A media with no URL opens as unavailable.
        if (wrapper.getMedia().getUrl() != null) {
            getView().openVideo(wrapper.getMedia());
        } else {
            getView().openUnavailableEpisode(wrapper.getMedia());
        }
    }

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);

        if (arguments != null) {
            if (arguments.containsKey("arg_show")) {
                filter = (ItemFilter) arguments.getSerializable("arg_show");
            } else {
                filter = ItemFilter.NONE;
            }
            darkStyle.set(arguments.getBoolean("arg_dark_style", false));
        } else {
            filter = ItemFilter.NONE;
        }

        // The progress view shows during the first load, while loading stays false because only
        // refresh raises it.
        getStateView().showProgress();
        state = "progress";
        loading.set(false);
        loadItems();
    }

    /**
     * Screen actions this presenter drives: playback, the undo snackbar, closing and bookmark
     * storage.
     */
    public interface ContinueWatchingView extends BaseView {
        void openUnavailableEpisode(Media media);

        void showUndoSnackbar(Snackbar.Callback callback, View.OnClickListener onClickListener);

        void hideLoading();

        void close();

        void openVideo(Media media);

        void saveBookmark(Bookmark bookmark);
    }
}
