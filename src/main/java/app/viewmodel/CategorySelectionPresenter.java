/*
 * Lets the user pick categories and persist the choice. loadCategories fetches wrappers whose
 * isSelected flags reflect the saved state. onCategoriesLoaded copies them into items and records
 * the initially selected ones in selectedItems as the baseline for change detection. Adapter
 * callbacks recompute hasChanges and hasSelection. Both save actions write every item's selection
 * through the repository before telling the view.
 */
package app.viewmodel;

import android.os.Bundle;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import errors.ErrorMapper;

import app.adapters.CategorySelectionAdapter;
import app.data.CategoryRepository;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.CategoryItemWrapper;
import org.pritetix.utils.SchedulerProvider;

import app.base.BasePresenter;
import app.base.BaseView;

public class CategorySelectionPresenter
    extends BasePresenter<CategorySelectionPresenter.CategorySelectionView>
    implements CategorySelectionAdapter.CategorySelectionListener {
  public final ObservableBoolean hasChanges = new ObservableBoolean();
  public final ObservableBoolean hasSelection = new ObservableBoolean();
  public final ObservableBoolean firstStart = new ObservableBoolean();
  public final ObservableField<CategorySelectionAdapter> adapter = new ObservableField<>();
  /**
   * This same list object goes to the adapter and is returned by getItems; each load replaces its
   * contents.
   */
  private List<CategoryItemWrapper> items = new ArrayList<>();
  //initial items
  private List<CategoryItemWrapper> selectedItems = new ArrayList<>();

  /*
          Returns true if there are categories which is selected
          differently than at initial screen population
      */
  private boolean hasUnsavedChanges() {
    int count = 0;

    for (CategoryItemWrapper wrapper : items) {
      if (wrapper.isSelected.get()) {
        count++;

        if (!selectedItems.contains(wrapper)) {
          return true;
        }
      }
    }

    return count != selectedItems.size();
  }

  private static boolean isSelectedItem(CategoryItemWrapper item) throws Throwable {
    return item.isSelected.get();
  }

  private static boolean isSelectedItemForCount(
      CategoryItemWrapper item) throws Throwable {
    return item.isSelected.get();
  }

  private static ObservableSource<Boolean> saveItemSelection(CategoryItemWrapper item) throws Throwable {
    if (item.isSelected.get()) {
      return CategoryRepository.saveSelectedCategory(item.category.get());
    }

    return CategoryRepository.removeSelectedCategory(item.category.get());
  }

  private void onCategoriesLoaded(List<CategoryItemWrapper> wrappers) {
    items.clear();
    selectedItems.clear();

    items.addAll(wrappers);

    //do initial selection for changes checking
    for (CategoryItemWrapper item : wrappers) {
      if (item.isSelected.get()) {
        selectedItems.add(item);
      }
    }

    // Filters the in-memory list synchronously. Any selected wrapper raises hasSelection, and none
    // leaves its previous value.
    List<CategoryItemWrapper> list =
        Observable.fromIterable(items).filter(CategorySelectionPresenter::isSelectedItem).toList().blockingGet();

    if (list.size() > 0) {
      hasSelection.set(true);
    }

    // The first load creates the adapter. Later loads hand it the list again and force a full
    // redraw.
    if (adapter.get() == null) {
      adapter.set(new CategorySelectionAdapter(items, this));
    } else {
      adapter.get().setItems(items);
      adapter.get().notifyDataSetChanged();
    }

    getStateView().showContent();
    state = "content";
  }

  private void onLoadError(Throwable throwable) {
    Logger.error(ErrorMapper.map(throwable));

    getStateView().showOffline();
    state = "offline";
  }

  private void saveCategorySelection() {
    // Visits every wrapper, selected or not, and saveItemSelection picks the repository call per
    // item.
    Observable.fromIterable(items)
        .flatMap(CategorySelectionPresenter::saveItemSelection)
        .toList()
        .toObservable()
        .firstElement()
        .blockingGet();
  }

  @Override public void onResume() {
    super.onResume();

    getStateView().setState(state);
  }

  /*
        PUBLIC INTERFACE
     */
  public List<CategoryItemWrapper> getItems() {
    return items;
  }

  public void loadCategories() {
    getStateView().showProgress();
    state = "progress";

    addDisposable(
        CategoryRepository.getSelectableCategoryItems()
            .compose(SchedulerProvider.applySchedulers())
            .subscribe(this::onCategoriesLoaded, this::onLoadError));
  }

  public void onSaveClicked() {
    saveCategorySelection();
    getView().onSelectionSaved();
  }

  public void onApplyClicked() {
    saveCategorySelection();
    getView().onSelectionSaved();
  }

  /*
        CALLBACKS
     */
  @Override public void onCategoryDeselected(Category category) {
    // Recomputes the change flag first, then clears hasSelection only when no wrapper is still
    // selected.
    hasChanges.set(hasUnsavedChanges());

    Observable<CategoryItemWrapper> observable =
        Observable.fromIterable(items).filter(CategorySelectionPresenter::isSelectedItemForCount);

    List<CategoryItemWrapper> list =
        observable.toList().toObservable().firstElement().blockingGet();

    if (list.isEmpty()) {
      hasSelection.set(false);
    }
  }

  @Override public void onCategorySelected(Category category) {
    // A selection proves at least one item is selected, so the flag is set without scanning.
    hasSelection.set(true);
    hasChanges.set(hasUnsavedChanges());
  }

  @Override public void onCreate(Bundle arguments, Bundle savedInstanceState) {
    super.onCreate(arguments, savedInstanceState);

    // Overwritten only when the key is present; otherwise the ObservableBoolean keeps its default
    // false.
    if (arguments != null && arguments.containsKey("ARG_FIRST_START")) {
      firstStart.set(arguments.getBoolean("ARG_FIRST_START"));
    }

    loadCategories();
  }

  public interface CategorySelectionView extends BaseView {
    void onSelectionSaved();

    void onSelectionCanceled();
  }
}
