/*
 * Loads audio program categories or program pages into an observable list of CategoryRow items,
 * and keeps their unchecked markers in step with bus events. onCreate reads the title and the
 * my-news flag from the arguments. loadCategories then picks its source by that flag and routes
 * fresh or cached results to showCategories. The presenter registers with the default EventBus
 * when a view is bound and unregisters in clearView. The inherited state string keeps the last
 * outcome for onResume.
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

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.pritetix.database.CacheUtils;
import org.pritetix.misc.LoadResult;
import org.pritetix.model.entity.Category;
import org.pritetix.utils.SchedulerProvider;

import app.sync.SyncManager;

import events.ShowUncheckedEvent;

import app.base.BasePresenter;
import app.base.BaseView;

import app.holders.CategoryRow;

public class CategoryListPresenter extends BasePresenter<CategoryListPresenter.CategoryListView>
    implements CategoryRow.RowListener {
  /**
   * Gives the binding collection adapter each row's layout, chosen by position in bindItem.
   */
  public final OnItemBind<CategoryRow> itemBinding = this::bindItem;
  public final ObservableList<CategoryRow> items = new ObservableArrayList<>();
  public final ObservableField<Boolean> loading = new ObservableField<>();
  private String title;
  private boolean myNewsOnly = false;

  /**
   * Every row but the last binds variable id 6 with the show layout, and the trailing placeholder
   * binds nothing. For example, three categories give four rows: positions 0 to 2 get the show
   * layout and position 3 gets the empty layout.
   */
  private void bindItem(ItemBinding itemBinding, int position, CategoryRow item) {
    // -1 because when there are some items, we have one extra "empty"
    if (position < items.size() - 1) {
      itemBinding.set(6, R.layout.item_media_show_audio);
    } else {
      itemBinding.set(ItemBinding.VAR_NONE, R.layout.item_empty);
    }
  }

  /**
   * An empty result leaves the existing rows in place and only switches the state view. Otherwise
   * the rows are rebuilt with clear followed by a single addAll.
   */
  private void showCategories(List<Category> categories) {
    if (categories.isEmpty()) {
      getStateView().showEmpty();
      state = "empty";
    } else {
      List<CategoryRow> categoryItems = new ArrayList<>();
      for (Category category : categories) {
        categoryItems.add(new CategoryRow(this, category));
      }
      // Placeholder row built with no listener or category; bindItem expects it to be last.
      categoryItems.add(new CategoryRow());

      items.clear();
      items.addAll(categoryItems);

      getStateView().showContent();
      state = "content";
    }

    loading.set(false);
  }

  private void showLoadError(Throwable throwable) {
    Logger.error(ErrorMapper.map(throwable));

    getStateView().showOffline();
    state = "offline";
    loading.set(false);
  }

  private void onCategoriesOnline(List<Category> categories) {
    showCategories(categories);
    getView().showContent();
  }

  private void onCategoriesCached(List<Category> categories) {
    showCategories(categories);
    getView().showCachedContent();
  }

  @Override public void onResume() {
    super.onResume();

    if (title != null) {
      getView().setTitle(title);
    }

    getStateView().setState(state);
  }

  public void loadCategories() {
    if (!loading.get()) {
      getStateView().showProgress();

      state = "progress";
    }

    // True loads program categories and false loads program pages; results go to
    // onCategoriesResult or onLoadError.
    addDisposable(
        (myNewsOnly ? MediaRepository.getAudioProgramCategories()
            : MediaRepository.getAudioProgramPages())
            .compose(SchedulerProvider.applySchedulers()).flatMap(CacheUtils::toLoadResult).subscribe(this::onCategoriesResult, this::onLoadError));
  }

  @Override public void onBindView(CategoryListView view) {
    super.onBindView(view);

    // The check keeps repeated binds from registering twice, which EventBus rejects with an
    // exception.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  public void onLoadError(Throwable ex) {
    showLoadError(ex);
  }

  public void onCategoriesResult(LoadResult.LoadResultValue<List<Category>> result) {
    if (result.isFresh()) {
      onCategoriesOnline(result.getValue());
    } else {
      onCategoriesCached(result.getValue());
    }
  }

  @Override public void onCategoryClicked(Category category) {
    getView().openCategory(category);
  }

  @Override public void onItemClicked(int position) {
    getView().openPosition(position);
  }

  /**
   * Also asks the sync manager to refresh, then reloads with loading already true so the progress
   * state is skipped.
   */
  public void refresh() {
    loading.set(true);

    SyncManager.getInstance().refresh();
    loadCategories();
  }

  @Override public void onCategoryLongClicked(Category category) {
    getView().openCategoryDetail(category);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEpisodesCheckEvent(ShowUncheckedEvent event) {
    // Events of video shows are dropped without touching any item.
    if (!event.isAudio()) {
      return;
    }

    // Every row receives the category id and checked flag, and each row decides whether the id
    // concerns it.
    for (CategoryRow item : items) {
      item.updateUncheckedState(event.getCategoryId(), event.isChecked());
    }
  }

  @Override public void onCreate(Bundle arguments, Bundle savedInstanceState) {
    super.onCreate(arguments, savedInstanceState);

    // The my-news flag is read only when a title argument exists. Without one it stays false and
    // program pages are loaded.
    if (arguments != null && arguments.containsKey("arg_title")) {
      title = arguments.getString("arg_title");

      myNewsOnly = arguments.getBoolean("arg_my_news", false);
    }

    loading.set(false);
    loadCategories();
  }

  @Override public void clearView() {
    super.clearView();

    // Pairs with the registration in onBindView so the bus drops this subscriber once the view is
    // cleared.
    EventBus.getDefault().unregister(this);
  }

  public interface CategoryListView extends BaseView {
    void showCachedContent();

    void showContent();

    void openCategory(Category category);

    void openPosition(int position);

    void openCategoryDetail(Category category);

    void setTitle(String title);
  }
}
