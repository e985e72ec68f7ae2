package app.viewmodel;

import android.os.Bundle;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;

import com.voanews.voazh.R;

import errors.ErrorMapper;

import me.tatarka.bindingcollectionadapter2.ItemBinding;
import me.tatarka.bindingcollectionadapter2.OnItemBind;

import data.MediaRepository;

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

import session.Session;

import events.ShowUncheckedEvent;

import base.BasePresenter;
import base.BaseView;

import items.CategoryItem;

/**
 * Lists audio program categories. A non-empty list always ends with one placeholder item, and
 * state mirrors the state view so onResume can restore it.
 */
public class CategoryListPresenter extends BasePresenter<CategoryListPresenter.CategoryListView>
    implements CategoryItem.CategoryItemListener {
  public final OnItemBind<CategoryItem> itemBinding = this::bindItem;
  public final ObservableList<CategoryItem> items = new ObservableArrayList<>();
  public final ObservableField<Boolean> loading = new ObservableField<>();
  private String title;
  private boolean myNewsOnly = false;

  /**
   * Picks the layout by position. With 3 categories, items holds 4 entries: positions 0 to 2 get
   * the category row and position 3 gets the empty layout.
   */
  private void bindItem(ItemBinding itemBinding, int i, CategoryItem categoryItem) {
    // -1 because when there are some items, we have one extra "empty"
    if (i < items.size() - 1) {
      itemBinding.set(6, R.layout.item_media_show_audio);
    } else {
      itemBinding.set(0, R.layout.item_empty);
    }
  }

  private void showCategories(List<Category> categories) {
    // An empty result leaves items as it was and shows the empty state.
    if (categories.isEmpty()) {
      stateView().showEmpty();
      state = "empty";
    } else {
      List<CategoryItem> categoryItems = new ArrayList<>();
      for (Category category : categories) {
        categoryItems.add(new CategoryItem(this, category));
      }
      // Trailing placeholder that bindItem renders with the empty layout.
      categoryItems.add(new CategoryItem());

      // Cleared only after the new list is built, so the bound list goes straight from old to new
      // contents.
      items.clear();
      items.addAll(categoryItems);

      stateView().showContent();
      state = "content";
    }

    // Reached on both branches, so a pull refresh always ends.
    loading.set(false);
  }

  private void showLoadError(Throwable throwable) {
    Logger.error(ErrorMapper.map(throwable));

    stateView().showOffline();
    state = "offline";
    loading.set(false);
  }

  private void onCategoriesOnline(List<Category> categories) {
    showCategories(categories);
    view().showContent();
  }

  private void onCategoriesCached(List<Category> categories) {
    showCategories(categories);
    view().showCachedContent();
  }

  @Override public void onResume() {
    super.onResume();

    // Title is null when the arguments lacked arg_title, and then the view's title is left alone.
    if (title != null) {
      view().setTitle(title);
    }

    stateView().restoreState(state);
  }

  public void loadCategories() {
    // During a refresh loading is already true, so the full-screen progress state is skipped.
    // loading must be non-null here, and onCreate sets it to false before the first call.
    if (!loading.get()) {
      stateView().showProgress();

      state = "progress";
    }

    // myNewsOnly selects the category list over program pages.
    addDisposable(
        (myNewsOnly ? MediaRepository.getAudioProgramCategories()
            : MediaRepository.getAudioProgramPages())
            .k(SchedulerProvider.scheduler()).H(CacheUtils::cacheList).h0(this::onCategoriesResult, this::onLoadError));
  }

  @Override public void onAttach(CategoryListView view) {
    super.onAttach(view);

    if (!EventBus.c().j(this)) {
      EventBus.c().p(this);
    }
  }

  public void onLoadError(Throwable ex) {
    showLoadError(ex);
  }

  public void onCategoriesResult(LoadResult.LoadResultValue<List<Category>> result) {
    if (result.isOnline()) {
      onCategoriesOnline(result.getValue());
    } else {
      onCategoriesCached(result.getValue());
    }
  }

  @Override public void openCategory(Category category) {
    view().openCategory(category);
  }

  @Override public void openPosition(int position) {
    view().openPosition(position);
  }

  public void refresh() {
    loading.set(true);

    // Session is reloaded before the categories request goes out.
    Session.instance().reload();
    loadCategories();
  }

  @Override public void openCategoryStream(Category category) {
    view().openCategoryStream(category);
  }

  /**
   * Delivered on the main thread because it touches bound items.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEpisodesCheckEvent(ShowUncheckedEvent event) {
    // Invalid events are dropped without touching any item.
    if (!event.isValid()) {
      return;
    }

    for (CategoryItem item : items) {
      item.updateChecked(event.getShowId(), event.isChecked());
    }
  }

  @Override public void onCreate(Bundle arguments, Bundle savedInstanceState) {
    super.onCreate(arguments, savedInstanceState);

    // myNewsOnly is read only alongside a title. Without arg_title it stays false.
    if (arguments != null && arguments.containsKey("arg_title")) {
      title = arguments.getString("arg_title");
      view().setTitle(title);

      myNewsOnly = arguments.getBoolean("arg_my_news", false);
    }

    // Must come before loadCategories, which unboxes loading.
    loading.set(false);
    loadCategories();
  }

  @Override public void onDetach() {
    super.onDetach();

    EventBus.c().r(this);
  }

  public interface CategoryListView extends BaseView {
    void showCachedContent();

    void showContent();

    void openCategory(Category category);

    void openPosition(int position);

    void openCategoryStream(Category category);

    void setTitle(String title);
  }
}
