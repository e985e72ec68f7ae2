/*
 * Loads, caches, selects and orders categories with RxJava streams over two stores: the
 * per-service category lists fetched from the API, and Paper books holding the selected categories
 * per language plus one global ordering. Fetches go through getCategoriesForService, which turns
 * errors into an empty ItemResult and writes each successful response into the categories book
 * that isCategoryListStale later compares against. Selected categories are saved and deleted one
 * by one under their id, read back across all selected languages by getCategoriesForLanguages, and
 * sorted by the stored CategoryOrder, which getCategoryOrderWrappers and saveCategoryOrder
 * round-trip.
 */
package app.data;

import api.ApiClientFactory;
import api.ZoneResponse;

import java.util.ArrayList;
import java.util.List;

import mapper.LanguageListMapper;

import org.pritetix.database.CacheUtils;
import org.pritetix.database.RxPaper;
import org.pritetix.misc.ItemResult;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.CategoryItemWrapper;
import org.pritetix.model.entity.CategoryOrder;
import org.pritetix.model.entity.Language;
import org.pritetix.model.entity.Service;
import org.pritetix.utils.AppUtils;

import retrofit2.Response;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Single;

public class CategoryRepository {
    /**
     * Suffix passed to CacheUtils.getLanguageBook by saveSelectedCategory, removeSelectedCategory
     * and loadSelectedCategoriesByLanguage, so each selection lives in the book of its service's
     * language.
     */
    private static final String SELECTED_BOOK = "BOOK_SELECTED_CATEGORIES";
    /**
     * This book and ORDERED_CATEGORIES_KEY hold a single list of order wrappers shared by all
     * languages, written by saveCategoryOrder and read by loadCategoryOrder.
     */
    private static final String ORDERED_BOOK = "BOOK_GLOBAL";

    private static final String ORDERED_CATEGORIES_KEY = "LIST_ORDERED_CATEGORIES";

    /**
     * Emits one new list sorted by the stored order; the list passed in is not reordered, because
     * sortByOrder collects into a fresh sorted list.
     */
    static Observable<List<Category>> sortCategories(List<Category> categories) {
        return loadCategoryOrder()
                .flatMap(categoryOrder -> sortByOrder(categories,
                        categoryOrder));
    }

    /**
     * Uses the current service's network-and-cache path; an empty or null result completes without
     * emitting, so subscribers then receive no list at all.
     */
    public static Observable<List<Category>> getCategoriesFromZones() {
        return getCachedCategories()
                .flatMap(categoryListItemResult -> (ObservableSource<List<Category>>) unwrapNonNullCategories(categoryListItemResult))
                .flatMap(CategoryRepository::sortCategories);
    }

    public static Observable<List<Category>> getOrderedCategories() {
        return getCategoriesForLanguages()
                .flatMap(CategoryRepository::sortCategories);
    }

    /**
     * Mutates and returns the same CategoryOrder so it can serve directly as the zip result.
     */
    private static CategoryOrder addSelectedToOrder(CategoryOrder order,
                                                    List<Category> selectedCategories) throws Throwable {
        order.addSelectedCategories(selectedCategories);
        return order;
    }

    /**
     * A missing order entry reads as an empty wrapper list. zipWith pairs the first order with the
     * first selected-categories list, so the order carries the current selection when sortByOrder
     * uses it.
     */
    public static Observable<CategoryOrder> loadCategoryOrder() {
        return RxPaper
                .read(ORDERED_BOOK,
                        ORDERED_CATEGORIES_KEY,
                        new ArrayList<CategoryOrder.CategoryOrderWrapper>())
                .flatMap(LanguageListMapper::mapOrderWrappers)
                .map(CategoryOrder::new)
                .zipWith(getCategoriesForLanguages(),
                        (order, selectedCategories) -> addSelectedToOrder(order,
                                selectedCategories));
    }

    /**
     * Fans out over every configured service, flattens their categories into single items tagged
     * with their service and gathers them into one list; a service whose fetch gave an empty
     * result adds nothing, and flatMap does not keep the service order.
     */
    public static Single<List<Category>> getAllCategories() {
        return AppConfig.getServices()
                .flatMap(Observable::fromIterable)
                .flatMap(service -> loadCategoriesForService(service))
                .toList();
    }

    private static ObservableSource loadCategoriesForService(final Service service) throws Throwable {
        return getCategoriesForService(service)
                .flatMap(categoryListItemResult -> (ObservableSource<List<Category>>) unwrapResponseList(categoryListItemResult))
                .flatMap(Observable::fromIterable)
                .map(category -> assignService(service,
                        category));
    }

    /**
     * A null service falls back to the current service, the same fallback getCategoriesForService
     * uses.
     */
    private static Category assignService(Service service, Category category) throws Throwable {
        return category.setService(service == null ?
                AppConfig.getCurrentService() :
                service);
    }

    public static Observable<ItemResult<List<Category>>> getCachedCategories() {
        return getCategoriesForService(null);
    }

    private static ObservableSource unwrapResponseList(ItemResult<List<Category>> listItemResult) throws Throwable {
        return !listItemResult.isEmpty() ?
                Observable.just(listItemResult.getValue()) :
                Observable.empty();
    }

    /**
     * The cache header uses the same TAG_CATEGORY_LIST_ plus service id tag that
     * mapCategoryResponse passes to CacheUtils.cacheResponse, so request and cache entry share one
     * key. onErrorReturn sits before mapCategoryResponse, so a failed request arrives there as an
     * empty ItemResult and the stream emits an empty result instead of an error.
     */
    public static Observable<ItemResult<List<Category>>> getCategoriesForService(final Service service) {
        final Service targetService = service == null ?
                AppConfig.getCurrentService() :
                service;
        final String tag = CacheUtils.getCacheHeader("TAG_CATEGORY_LIST_" + targetService.getServiceId());
        return ApiClientFactory.getApi(targetService)
                .getArticleZones(tag)
                .map(ItemResult::new)
                .onErrorReturn(throwable -> emptyResultOnError(throwable))
                .flatMap(categoryListItemResult -> mapCategoryResponse(targetService, categoryListItemResult));
    }

    /**
     * Emits true only when a fresh, non-empty list differs from the cached one: a failed request
     * becomes an empty result and gives false, and so does a fresh list that AppUtils.isSameList
     * finds equal to the cache.
     */
    public static Observable<Boolean> isCategoryListStale() {
        final Observable<ItemResult<List<Category>>> currentCategories = ApiClientFactory.getDefaultApi()
                .getArticleZones(CacheUtils.getCacheHeader("TAG_CATEGORY_LIST_" + AppConfig.getCurrentService().getServiceId()))
                .map(ZoneResponse::new)
                .map(zoneResponse -> unwrapZoneResult(zoneResponse))
                .onErrorReturn(throwable -> emptyCategoryResultOnError(throwable));

        // Reads the LIST_CATEGORIES_ plus service id entry that mapCategoryResponse writes, so the
        // comparison is against the last list cached by getCategoriesForService.
        final Observable<List<Category>> cachedCategories = RxPaper.read(CacheUtils.getCategoriesBook(),
                "LIST_CATEGORIES_" + AppConfig.getCurrentService().getServiceId(),
                null);

        // zip emits once both sources have emitted, pairing the first fresh result with the first
        // cached list.
        return Observable.zip(currentCategories,
                cachedCategories,
                (currentListItemResult, cachedCategoriesList) -> hasChangedCategories(currentListItemResult,
                        cachedCategoriesList));
    }

    private static ItemResult<List<Category>> emptyCategoryResultOnError(Throwable throwable) throws Throwable {
        return new ItemResult<>(null);
    }

    private static Boolean hasChangedCategories(ItemResult currentResult,
                                                List<Category> cachedCategories) throws Throwable {
        return !(currentResult.isEmpty() ||
                ((List) currentResult.getValue()).isEmpty()) &&
                !AppUtils.isSameList((List) currentResult.getValue(),
                        cachedCategories);
    }

    private static ItemResult<List<Category>> unwrapZoneResult(ZoneResponse zoneResponse) throws Throwable {
        return zoneResponse.toResult();
    }

    private static ItemResult<Response<List<Category>>> emptyResultOnError(Throwable throwable) throws Throwable {
        return new ItemResult<>(null);
    }

    /**
     * Gives each category its index as position, so [A, B, C] becomes A at 0, B at 1, C at 2;
     * getCategoryOrderWrappers passes the already sorted list, so positions follow the current
     * order.
     */
    private static List toCategoryOrderWrappers(List<Category> categories) throws Throwable {
        final List<CategoryOrder.CategoryOrderWrapper> wrappers = new ArrayList<>();

        for (int i = 0; i < categories.size(); ++i) {
            wrappers.add(new CategoryOrder.CategoryOrderWrapper(categories.get(i),
                    i));
        }

        return wrappers;
    }

    private static ObservableSource categoriesOrEmpty(final ItemResult<List<Category>> listItemResult) throws Throwable {
        return listItemResult.isEmpty() ?
                Observable.empty() :
                Observable.just(listItemResult.getValue());
    }

    /**
     * Only fills in a missing service, so categories that already carry one keep it.
     */
    private static void ensureService(Category category) throws Throwable {
        if (!category.isServiceSet()) {
            category.setService(AppConfig.getCurrentService());
        }
    }

    private static CategoryItemWrapper markSelected(List<Category> selectedCategories,
                                                    CategoryItemWrapper itemWrapper) throws Throwable {
        // Selection is decided by List.contains, so it relies on Category equality, not identity.
        itemWrapper.isSelected.set(selectedCategories.contains(itemWrapper.category.get()));
        return itemWrapper;
    }

    /**
     * Produces wrappers for the current selection in its current order, the same shape
     * saveCategoryOrder stores back.
     */
    public static Observable<List<CategoryOrder.CategoryOrderWrapper>> getCategoryOrderWrappers() {
        return getCategoriesForLanguages()
                .flatMap(CategoryRepository::sortCategories)
                .map(categories -> toCategoryOrderWrappers(categories));
    }

    /**
     * Pairs each category of the current service with the latest selected-categories list;
     * combineLatest emits only after both sources have emitted, and toList emits the single
     * collected list once both sources complete.
     */
    public static Observable<List<CategoryItemWrapper>> getSelectableCategoryItems() {
        return Observable.combineLatest(getCategoriesForLanguages(),
                getCachedCategories()
                        .flatMap(listItemResult -> (ObservableSource<List<Category>>) categoriesOrEmpty(listItemResult))
                        .flatMap(Observable::fromIterable)
                        .doOnNext(category -> ensureService(category))
                        .map(CategoryItemWrapper::new),
                (selectedCategories, item) -> markSelected(selectedCategories,
                        item))
                .toList()
                .toObservable();
    }

    /**
     * Same selection marking as getSelectableCategoryItems, but over the categories of every
     * service and delivered as a Single.
     */
    public static Single<List<CategoryItemWrapper>> getAllCategoryItems() {
        return Observable.combineLatest(getCategoriesForLanguages(),
                getAllCategories()
                        .toObservable()
                        .flatMap(Observable::fromIterable)
                        .map(CategoryItemWrapper::new),
                (selectedCategories, item) -> applySelection(selectedCategories,
                        item))
                .toList();
    }

    private static CategoryItemWrapper applySelection(List<Category> selectedCategories,
                                                      CategoryItemWrapper item) throws Throwable {
        item.isSelected.set(selectedCategories.contains(item.category.get()));
        return item;
    }

    public static Observable<Boolean> saveCategoryOrder(List<CategoryOrder.CategoryOrderWrapper> orderWrapperList) {
        return RxPaper.write(ORDERED_BOOK,
                ORDERED_CATEGORIES_KEY,
                orderWrapperList);
    }

    /**
     * Keyed by the category id as a decimal string, so id 12 is stored under "12" and saving it
     * again replaces the entry; removeSelectedCategory deletes that key from the same language
     * book.
     */
    public static Observable<Boolean> saveSelectedCategory(Category category) {
        return RxPaper.write(CacheUtils.getLanguageBook(category.getService()
                        .asLanguage(),
                SELECTED_BOOK),
                Integer.toString(category.getId()),
                category);
    }

    /**
     * Ascending by stored position: positions 2 and 5 give -3, so the first category sorts before
     * the second.
     */
    private static int compareByOrder(CategoryOrder order, Category category, Category other) {
        return order.getCategoryOrder(category) - order.getCategoryOrder(other);
    }

    private static ObservableSource sortByOrder(List<Category> list, CategoryOrder order) throws Throwable {
        return Observable.fromIterable(list)
                .toSortedList((category, category2) -> compareByOrder(order, category, category2))
                .toObservable();
    }

    public static Observable<Boolean> removeSelectedCategory(Category category) {
        return RxPaper.delete(CacheUtils.getLanguageBook(category.getService()
                        .asLanguage(),
                SELECTED_BOOK),
                Integer.toString(category.getId()));
    }

    /**
     * Reads every entry of each selected language's selected-categories book, merges them into one
     * list across languages and hands it to LanguageListMapper.mapCategories; toList means nothing
     * is emitted until every language read completes.
     */
    public static Observable<List<Category>> getCategoriesForLanguages() {
        return LanguageModel.getSelectedLanguages().flatMap(Observable::fromIterable)
                .flatMap(language -> (ObservableSource<List<Category>>) loadSelectedCategoriesByLanguage(language))
                .flatMap(Observable::fromIterable)
                .toList()
                .toObservable()
                .flatMap(LanguageListMapper::mapCategories);
    }

    private static ObservableSource loadSelectedCategoriesByLanguage(Language language) throws Throwable {
        return RxPaper.readAll(CacheUtils.getLanguageBook(language,
                SELECTED_BOOK));
    }

    private static ObservableSource unwrapNonNullCategories(ItemResult<List<Category>> categoryListItemResult) throws Throwable {
        return (categoryListItemResult == null ||
                categoryListItemResult.isEmpty()) ?
                Observable.empty() :
                Observable.just(categoryListItemResult.getValue());
    }

    /**
     * Blocks the calling thread until the first selected-categories list arrives.
     */
    public static List<Category> getCategoriesSync() {
        return getCategoriesForLanguages()
                .firstElement()
                .blockingGet();
    }

    public static boolean isCategoryAvailable(final Category category) {
        // Performs that blocking read on every call and matches by Category equality.
        return getCategoriesSync().contains(category);
    }

    /**
     * On success the raw response goes to CacheUtils.cacheResponse under the service's tag, book
     * and list key, and blockingGet waits for its first element inside this flatMap, so the list
     * emitted is the one cacheResponse returns. An empty result passes on as a new empty
     * ItemResult.
     */
    private static ObservableSource mapCategoryResponse(final Service service, ItemResult categoryListItemResult) throws Throwable {
        return categoryListItemResult.isEmpty() ?
                Observable.just(new ItemResult<>(null)) :
                Observable.just(new ItemResult((List) CacheUtils.cacheResponse((Response) categoryListItemResult.getValue(),
                        "TAG_CATEGORY_LIST_" + service.getServiceId(),
                        CacheUtils.getCategoriesBook(),
                        "LIST_CATEGORIES_" + service.getServiceId())
                        .firstElement()
                        .blockingGet()));
    }
}
