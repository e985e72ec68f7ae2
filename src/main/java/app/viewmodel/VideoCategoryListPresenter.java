/*
 * Shows video program categories as an observable list of rows bound through an item binding,
 * ending with a blank filler row. onCreate reads the title and the my-news flag from the
 * arguments, then loads either program pages or program categories. Cached and fresh results both
 * rebuild the rows, then tell the view which kind arrived. While the view is bound, the presenter
 * listens on the default EventBus for unchecked-show events and passes them to every row. Row
 * clicks and long clicks go to the view, and refresh also goes to the sync manager.
 */
package app.viewmodel;

import android.os.Bundle;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;

import com.voanews.voazh.R;

import errors.ErrorMapper;

import me.tatarka.bindingcollectionadapter2.ItemBinding;
import me.tatarka.bindingcollectionadapter2.OnItemBind;

import app.data.MediaRepository;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.pritetix.database.CacheUtils;
import org.pritetix.misc.LoadResult;
import org.pritetix.model.entity.Category;
import org.pritetix.utils.SchedulerProvider;

import events.ShowUncheckedEvent;

import app.holders.CategoryRow;

import logging.Logger;

import app.sync.SyncManager;

import app.base.BasePresenter;
import app.base.BaseView;

public class VideoCategoryListPresenter
        extends BasePresenter<VideoCategoryListPresenter.CategoryListView>
        implements CategoryRow.RowListener
{
    public final ObservableList<CategoryRow> items = new ObservableArrayList<>();
    public final OnItemBind<CategoryRow> itemBinding = this::bindItemView;

    public final ObservableField<Boolean> loading = new ObservableField<>();

    private String title;

    private void bindItemView(ItemBinding itemBinding, int position, CategoryRow item) {
        // Every row but the last binds item_media_show_video with binding variable 6. The last
        // row, the filler added by showCategories, binds item_empty with no variable.
        if (position < items.size() - 1) {
            itemBinding.set(6, R.layout.item_media_show_video);
        } else {
            itemBinding.set(ItemBinding.VAR_NONE, R.layout.item_empty);
        }
    }

    public VideoCategoryListPresenter() {
    }

    private void showCategories(List<Category> data) {
        if (!data.isEmpty()) {
            // Rows are built in a new list and swapped in with one clear and addAll. An empty
            // result keeps the old rows and shows the empty screen.
            List<CategoryRow> categoryRows = new ArrayList<>();
            for (Category category : data) {
                categoryRows.add(new CategoryRow(this, category));
            }
            categoryRows.add(new CategoryRow());
            items.clear();
            items.addAll(categoryRows);
            getStateView().showContent();
            state = "content";
        } else {
            getStateView().showEmpty();
            state = "empty";
        }
        loading.set(false);
    }

    public void onLoadError(Throwable throwable) {
        showError(throwable);
    }

    private void showError(Throwable e) {
        Logger.error(ErrorMapper.map(e));
        getStateView().showOffline();
        state = "offline";
        loading.set(false);
    }

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        if (arguments != null && arguments.containsKey("arg_title")) {
            title = arguments.getString("arg_title");
            // The my-news flag is read only when arg_title is present; otherwise it keeps false.
            myNewsOnly = arguments.getBoolean("arg_my_news", false);
        }
        loading.set(false);
        loadCategories();
    }

    @Override
    public void clearView() {
        super.clearView();
        // Unregisters from the default EventBus after the base clear; onBindView registers again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (title != null) {
            getView().setTitle(title);
        }
        getStateView().setState(state);
    }

    public void loadCategories() {
        // During a refresh (loading true) the current screen stays instead of switching to
        // progress.
        if (!loading.get()) {
            getStateView().showProgress();
            state = "progress";
        }
        // My-news mode loads program categories, otherwise program pages. Results pass through
        // CacheUtils.toLoadResult to onCategoriesResult.
        addDisposable((!myNewsOnly ? MediaRepository.getVideoProgramPages() : MediaRepository.getVideoProgramCategories())
                .compose(SchedulerProvider.applySchedulers())
                .flatMap(CacheUtils::toLoadResult)
                .subscribe(this::onCategoriesResult, this::onLoadError));
    }

    @Override
    public void onBindView(CategoryListView view) {
        super.onBindView(view);
        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onCategoriesLoaded(List<Category> data) {
        showCategories(data);
        getView().showContent();
    }

    /**
     * Network results end with showContent(), cached results with showCachedContent().
     */
    public void onCategoriesResult(LoadResult.LoadResultValue<List<Category>> result) {
        if (result.isFresh()) {
            onCategoriesLoaded(result.getValue());
        } else {
            onCategoriesFallback(result.getValue());
        }
    }

    public void onCategoriesFallback(List<Category> data) {
        showCategories(data);
        getView().showCachedContent();
    }

    /**
     * Defaults to false and is set only from the arguments in onCreate.
     */
    private boolean myNewsOnly = false;


    @Override
    public void onCategoryClicked(Category item) {
        getView().openCategory(item);
    }

    @Override
    public void onItemClicked(int position) {
        getView().onItemClick(position);
    }

    public void refresh() {
        loading.set(true);
        // loading is set first so loadCategories skips the progress screen, and SyncManager is
        // asked to refresh before the list reloads.
        SyncManager.getInstance().refresh();
        loadCategories();
    }

    @Override
    public void onCategoryLongClicked(Category item) {
        getView().openCategoryDetail(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEpisodesCheckEvent(ShowUncheckedEvent showUnchecked) {
        // Events of audio shows change nothing; otherwise every row receives the category id and
        // checked flag.
        if (showUnchecked.isAudio()) return;
        for (CategoryRow item : items) {
            item.updateUncheckedState(showUnchecked.getCategoryId(), showUnchecked.isChecked());
        }
    }

    public interface CategoryListView extends BaseView {
        void setTitle(String title);
        void openCategory(Category category);
        void openCategoryDetail(Category category);

        void onItemClick(int row);

        void showCachedContent();
        void showContent();
    }
}
