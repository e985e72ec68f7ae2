package app.viewmodel;

import android.os.Bundle;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CategoryOrderAdapter;
import app.base.BasePresenter;
import app.base.BaseView;
import app.data.CategoryRepository;

import errors.ErrorMapper;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import org.pritetix.model.entity.CategoryOrder;
import org.pritetix.utils.SchedulerProvider;

import touch.CategoryOrderTouchCallback;

/**
 * Presenter of the My News edit screen: the selected categories in their order. A row dragged to
 * another place saves the new order at once; a category removed leaves My News. Settings and the
 * category selection are opened from here; after either changed something the list is reloaded.
 */
public class SettingsContract extends BasePresenter<SettingsContract.SettingsView>
        implements CategoryOrderAdapter.CategoryOrderListener {

    /**
     * On first start the screen is left with its Done item.
     */
    public final ObservableBoolean showDoneButton = new ObservableBoolean();
    public final ObservableField<CategoryOrderAdapter> adapter = new ObservableField<>();
    /**
     * Moves the rows dragged by their handles; the binding attaches it to the list.
     */
    public final ItemTouchHelper touchHelper = new ItemTouchHelper(new CategoryOrderTouchCallback());

    private boolean dataChanged;

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        showDoneButton.set(arguments != null && arguments.getBoolean("ARG_FIRST_START", false));
        reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        getStateView().setState(state);
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    public void reload() {
        getStateView().showProgress();
        state = "progress";
        addDisposable(CategoryRepository.getCategoryOrderWrappers()
                .compose(SchedulerProvider.applySchedulers())
                .subscribe(this::showCategories, this::showError));
    }

    private void showCategories(List<CategoryOrder.CategoryOrderWrapper> categories) {
        adapter.set(new CategoryOrderAdapter(new ArrayList<>(categories), this));
        if (categories.isEmpty()) {
            getStateView().showEmpty();
            state = "empty";
        } else {
            getStateView().showContent();
            state = "content";
        }
        if (getView() != null) {
            if (dataChanged) {
                getView().onSelectionChanged();
            }
            getView().onDataLoaded();
        }
        dataChanged = false;
    }

    private void showError(Throwable throwable) {
        Logger.error(ErrorMapper.map(throwable));
        getStateView().showOffline();
        state = "offline";
    }

    public void onSettingsClicked() {
        getView().openSettings();
    }

    public void onFeedSettingsClicked() {
        getView().openFeedSettings();
    }

    /**
     * Saves the list's order: each category's place is its position in the list.
     */
    @Override
    public void onOrderChanged(int from, int to, CategoryOrder.CategoryOrderWrapper item) {
        getView().onItemsReordered();
        List<CategoryOrder.CategoryOrderWrapper> order = new ArrayList<>();
        for (CategoryOrder.CategoryOrderWrapper wrapper : adapter.get().getCategories()) {
            order.add(new CategoryOrder.CategoryOrderWrapper(wrapper.getCategory(), order.size()));
        }
        addDisposable(CategoryRepository.saveCategoryOrder(order)
                .compose(SchedulerProvider.applySchedulers())
                .subscribe(saved -> getView().onEditSaved(), this::showError));
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
        touchHelper.startDrag(holder);
    }

    /**
     * Removes the category from My News.
     */
    @Override
    public void onCategoryClicked(CategoryOrder.CategoryOrderWrapper item) {
        addDisposable(CategoryRepository.removeSelectedCategory(item.getCategory())
                .compose(SchedulerProvider.applySchedulers())
                .subscribe(removed -> {
                    setDataChanged(true);
                    reload();
                }, this::showError));
    }

    public interface SettingsView extends BaseView {
        void openSettings();

        void openFeedSettings();

        void onItemsReordered();

        void onSelectionChanged();

        void onEditSaved();

        void onDataLoaded();
    }
}
