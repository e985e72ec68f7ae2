/*
 * Lists all categories grouped by language and service so the user can pick them, keeping the rows
 * in an items list handed to a RegionAdapter. Selection lives in each CategoryItemWrapper's
 * isSelected flag. The presenter ignores the select and deselect callbacks and writes the
 * selection to CategoryRepository only when the user leaves by done, order or back. Loading moves
 * through the progress, content and offline states, which are restored from the inherited state
 * string on resume.
 */
package app.viewmodel;

import android.os.Bundle;

import androidx.databinding.ObservableField;

import com.voanews.voazh.R;

import app.adapters.RegionAdapter;
import app.adapters.RegionAdapter.RegionCategoryListener;
import app.adapters.RegionAdapter.RegionListItem;

import logging.Logger;

import errors.ErrorMapper;

import app.data.CategoryRepository;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.CategoryItemWrapper;
import org.pritetix.model.entity.Language;
import org.pritetix.model.entity.Service;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.SchedulerProvider;

import app.base.BasePresenter;
import app.base.BaseView;

public class SelectCategoriesPresenter extends BasePresenter<SelectCategoriesPresenter.SelectCategoriesView>
        implements RegionCategoryListener {

    public final ObservableField<RegionAdapter> adapter = new ObservableField<>();

    /**
     * Row list: a header, then for each language a title row followed by its service rows, then a
     * trailing empty row.
     */
    private List<RegionListItem> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        loadCategories();
    }

    @Override
    public void onResume() {
        super.onResume();
        getStateView().setState(state);
    }

    public void loadCategories() {
        getStateView().showProgress();
        state = "progress";
        // The category load is turned into an Observable; its result goes to showCategories and an
        // error goes to showError.
        addDisposable(CategoryRepository.getAllCategoryItems().toObservable()
                .compose(SchedulerProvider.applySchedulers())
                .subscribe(this::showCategories, this::showError));
    }

    @Override
    public void onBindView(SelectCategoriesView view) {
        super.onBindView(view);
        // An existing adapter is reattached to a rebound view; before the first load there is
        // none.
        if (adapter.get() != null) {
            getView().setAdapter(adapter.get());
        }
    }

    @Override
    public void onCategorySelected(Category category) {

    }

    @Override
    public void onCategoryDeselected(Category category) {

    }

    public void onDoneClicked() {
        AnalyticsHelper.trackCategorySelectionDone();
        saveSelection();
        getView().finishWithSelection();
    }

    /**
     * The selection is saved before its order is edited.
     */
    public void onOrderClicked() {
        saveSelection();
        getView().openCategoryOrder();
    }

    public void onBackClicked() {
        saveSelection();
        getView().openSettings();
    }

    /**
     * Walks every row, skips rows whose getCategories() is null, and for each category wrapper
     * calls saveSelectedCategory when selected, otherwise removeSelectedCategory.
     */
    public void saveSelection() {
        // This runs on the calling thread, and blockingGet waits until every save or remove has
        // finished. Navigation in the click handlers therefore happens only after the selection is
        // stored, and a failing update throws here.
        Observable.fromIterable(items)
                .filter(SelectCategoriesPresenter::isItemValid)
                .map(RegionListItem::getCategories)
                .flatMap(Observable::fromIterable)
                .flatMap(SelectCategoriesPresenter::updateCategorySelection)
                .toList()
                .blockingGet();
    }

    private static boolean isItemValid(RegionListItem item) throws Throwable {
        return item.getCategories() != null;
    }

    private static ObservableSource<Boolean> updateCategorySelection(CategoryItemWrapper item) throws Throwable {
        if (item.isSelected.get()) {
            return CategoryRepository.saveSelectedCategory(item.category.get());
        } else {
            return CategoryRepository.removeSelectedCategory(item.category.get());
        }
    }

    private void showCategories(List<CategoryItemWrapper> categories) {
        items.clear();
        items.add(new RegionListItem(R.layout.item_select_categories_header));
        // Wrappers are grouped by service in first-seen order, which the LinkedHashMap keeps for
        // the rows.
        Map<Service, List<CategoryItemWrapper>> map = new LinkedHashMap<>();
        for (CategoryItemWrapper item : categories) {
            if (!map.containsKey(item.category.get().getService())) {
                map.put(item.category.get().getService(), new ArrayList<>());
            }
            List<CategoryItemWrapper> list = map.get(item.category.get().getService());
            list.add(item);
        }

        Map<Language,List<Service>> languageMap = new LinkedHashMap<>();

        // Services are then grouped by their language, again in first-seen order.
        for (Service service : map.keySet()) {
            if (!languageMap.containsKey(service.asLanguage())) {
                languageMap.put(service.asLanguage(), new ArrayList<>());
            }
            languageMap.get(service.asLanguage()).add(service);
        }

        // Example: A and C in service S1 and B in S2, both of language L, give header, title L,
        // row S1 [A, C], row S2 [B], empty row.
        for (Language language : languageMap.keySet()) {
            items.add(new RegionListItem(language.getLanguageNameLocalized()));
            for (Service service : languageMap.get(language)) {
                items.add(new RegionAdapter.RegionListItem(map.get(service), service));
            }
            // The last service row of each language is marked selected.
            items.get(items.size() - 1).setSelected(true);
        }

        items.add(new RegionListItem(R.layout.item_empty));
        // The adapter is built once with this items list; later loads refill the same list and
        // only notify the adapter.
        if (adapter.get() == null) {
            adapter.set(new RegionAdapter(items, this));
            getView().setAdapter(adapter.get());
        } else {
            adapter.get().notifyDataSetChanged();
        }
        getStateView().showContent();
        state = "content";
    }

    private void showError(Throwable e) {
        Logger.error(ErrorMapper.map(e));
        getStateView().showOffline();
        state = "offline";
    }

    public interface SelectCategoriesView extends BaseView {
        void setAdapter(RegionAdapter adapter);
        void finishWithSelection();
        void openSettings();
        void openCategoryOrder();
    }
}
