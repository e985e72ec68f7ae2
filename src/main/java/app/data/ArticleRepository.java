/*
 * Fetches article lists from the API, stores successful responses in Paper books through
 * CacheUtils, and combines them into home screen, feed, latest-articles and per-category results.
 * Most list methods wrap each response in an ItemResult, turn a request error into an ItemResult
 * holding null, and otherwise pass the response to CacheUtils.cacheResponse and emit the list it
 * gives back. Home screen data starts from a category list from CategoryRepository, joins the
 * category ids into one zone request, and zips that result with the newscast, most popular,
 * editors' choice, UGC and live data streams. Native article details are cached while prefetching,
 * and removeExpiredNativeArticles later deletes those older than a day that are not bookmarked.
 */
package app.data;

import android.text.TextUtils;

import api.ApiClientFactory;

import io.paperdb.Paper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.core.util.Pair;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Single;

import org.pritetix.database.CacheUtils;
import org.pritetix.database.RxPaper;
import org.pritetix.misc.ArticleOkHttpWebView;
import org.pritetix.misc.ItemResult;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.ArticleDetail;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.CategoriesDataWrapper;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.CategoryEntity;
import org.pritetix.model.entity.CategoryOrder;
import org.pritetix.model.entity.Config;
import org.pritetix.model.entity.HomeScreenResponse;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.model.entity.Service;
import org.pritetix.utils.AppUtils;

import retrofit2.Response;

/**
 * Holds only static methods and no fields, so calls share state only through the Paper books and
 * the other repositories they call.
 */
public class ArticleRepository {
    /**
     * Reads every entry of BOOK_NATIVE_ARTICLES, keeps the entries whose cache time plus one day
     * has passed and which are not bookmarked, and deletes each one before emitting it. Nothing is
     * read or deleted until the returned Observable is subscribed, and the emitted items are the
     * removed entries.
     */
    public static Observable<ArticleDetail> removeExpiredNativeArticles() {
        return RxPaper.<ArticleDetail>readAll("BOOK_NATIVE_ARTICLES")
                .flatMap(Observable::fromIterable)
                // Keep only entries cached more than a day ago
                .filter(articleDetail -> {
                    // A missing timestamp falls back to 0L, the epoch, so an article with no
                    // stored time counts as expired and is removed unless it is bookmarked.
                    Long cachedMillis = RxPaper.read("BOOK_NATIVE_ARTICLE_CACHE_TIMESTAMPS", String.valueOf(articleDetail.getId()), 0L).blockingFirst();
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(cachedMillis);

                    // Adding to DAY_OF_MONTH rolls over month ends; for example a time cached on
                    // 31 January at 10:00 becomes 1 February at 10:00.
                    cal.add(Calendar.DAY_OF_MONTH, 1);

                    // after is strict, so an entry cached exactly one day ago to the millisecond
                    // is kept until the next run.
                    return Calendar.getInstance().after(cal);
                })
                .filter(articleDetail -> !BookmarkModel.isArticleBookmarked(articleDetail.asArticleForBookmark()))
                .doOnNext(articleDetail -> {
                    // Both deletes block until done, so the timestamp and the article are both
                    // gone from storage before the entry reaches the subscriber.
                    RxPaper.delete("BOOK_NATIVE_ARTICLE_CACHE_TIMESTAMPS", String.valueOf(articleDetail.getId())).blockingFirst();
                    RxPaper.delete("BOOK_NATIVE_ARTICLES", String.valueOf(articleDetail.getId())).blockingFirst();
                });
    }

    /**
     * Fetches and stores native articles through BookmarkModel and hands other articles' URLs to
     * ArticleOkHttpWebView.prefetch; videos and photo galleries are skipped. It blocks the calling
     * thread, and only IOException is caught and printed, so any other exception reaches the
     * prefetchArticles stream.
     */
    private static void prefetchArticle(Article article) {
        try {
            if (!(article.isVideo() || article.isPhotoGallery())) { // TODO: prefetch videos as well?
                if (article.isNativeArticle()) {
                    // blockingFirst on both calls makes the download and the save finish before
                    // prefetchArticle returns.
                    BookmarkModel.saveNativeArticleCached(loadNativeArticleDetail(article).blockingFirst(), true).blockingFirst();
                } else {
                    ArticleOkHttpWebView.prefetch(article.getUrl());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*********************/
    /*** Breaking News ***/
    /*********************/

    private static Observable<ItemResult<List<Article>>> getBreakingNews() {
        // Requests breaking news with the cache header for its tag. A request error or an empty
        // response gives an ItemResult holding null; otherwise the response is stored under
        // LIST_ARTICLES_BREAKINGNEWS in the current book and the list from cacheResponse is
        // emitted.
        return ApiClientFactory.getDefaultApi().getBreakingNews(
                CacheUtils.getCacheHeader("TAG_ARTICLE_BREAKINGNEWS_LIST"),
                true)
                .map(ItemResult::new)
                .onErrorReturn(throwable -> new ItemResult<>(null))
                .flatMap(response -> {
                    // Covers the request error that onErrorReturn above turned into an ItemResult
                    // holding null.
                    if (response.isEmpty()) {
                        return Observable.just(new ItemResult<List<Article>>(null));
                    }

                    // blockingGet waits for the cache step inside flatMap, on the thread the
                    // response arrives on; if cacheResponse emits nothing, blockingGet returns
                    // null and the ItemResult holds null.
                    List<Article> breakingNews = CacheUtils.cacheResponse(response.getItem(),
                            "TAG_ARTICLE_BREAKINGNEWS_LIST",
                            CacheUtils.getBookName(),
                            "LIST_ARTICLES_BREAKINGNEWS"
                    ).firstElement().blockingGet();
                    return Observable.just(new ItemResult<>(breakingNews));
                })
                ;
    }

    /*********************/
    /*** TopStories ***/
    /*********************/

    public static Observable<ItemResult<List<Article>>> getTopStories() {
        // Same flow as getBreakingNews, but the list is stored under LIST_ARTICLES_TOPSTORIES, the
        // key getCachedTopStories reads back without a request.
        return ApiClientFactory.getDefaultApi().getTopStories(
                CacheUtils.getCacheHeader("TAG_ARTICLE_TOPSTORIES_LIST"),
                true)
                .map(ItemResult::new)
                .onErrorReturn(throwable -> new ItemResult<>(null))
                .flatMap(response -> {
                    if (response.isEmpty()) {
                        return Observable.just(new ItemResult<List<Article>>(null));
                    }

                    // No onErrorComplete is applied here, so an error from cacheResponse is
                    // rethrown by blockingGet and ends the stream with that error rather than with
                    // an empty ItemResult.
                    List<Article> topStories = CacheUtils.cacheResponse(response.getItem(),
                            "TAG_ARTICLE_TOPSTORIES_LIST",
                            CacheUtils.getBookName(),
                            "LIST_ARTICLES_TOPSTORIES"
                    ).firstElement().blockingGet();
                    return Observable.just(new ItemResult<>(topStories));
                })
                ;
    }

    /*****************/
    /*** Top Stories ***/
    /*****************/

    public static List<Article> getCachedTopStories() {
        // Returns whatever getTopStories last wrote, without a network call.
        return Paper.book(CacheUtils.getBookName()).read("LIST_ARTICLES_TOPSTORIES");
    }

    /***********/
    /*** UGC ***/
    /***********/

    public static Observable<ItemResult<List<Article>>> getUgcArticles() {
        // The UGC zone id comes from config. An empty config result takes the Observable.empty() branch, so
        // no article request is made.
        return ConfigRepository.getConfig()
                .flatMap(response -> {
                    // With no config the chain completes without emitting, so callers get an empty
                    // stream, not an ItemResult; getHomeScreenData covers that case with
                    // defaultIfEmpty.
                    if (response.isEmpty()) {
                        return Observable.empty();
                    }

                    return Observable.just(response.getItem());
                })
                .map(Config::getCustomJson)
                .map(Config.CustomJson::getUgcContentZoneId)
                .flatMap(ugcZoneId -> {
                    // A zone id that is missing or 0 becomes an error, which the onErrorReturn
                    // further down turns into an ItemResult holding null, so a config without this
                    // zone still emits a value.
                    if (ugcZoneId.isEmpty() || ugcZoneId.getItem() == 0) {
                        return Observable.error(new IllegalArgumentException("ugcContentZoneId == 0"));
                    } else {
                        // In RxJava 3 a null from onErrorReturn is itself reported as an error;
                        // either way a failed request ends as an ItemResult holding null through
                        // the later onErrorReturn.
                        return ApiClientFactory.getDefaultApi().getUgcArticles(
                                CacheUtils.getCacheHeader("TAG_ARTICLE_UGC"),
                                ugcZoneId.getItem(),
                                true)
                                .onErrorReturn(throwable -> null);
                    }
                })
                .map(ItemResult::new)
                .onErrorReturn(throwable -> new ItemResult<>(null))
                .flatMap(response -> {
                    if (response.isEmpty()) {
                        return Observable.just(new ItemResult<List<Article>>(null));
                    }

                    // The full list is stored under LIST_ARTICLES_UGC; getHomeScreenData trims
                    // only its own copy to 10.
                    List<Article> ugcArticles = CacheUtils.cacheResponse(response.getItem(),
                            "TAG_ARTICLE_UGC",
                            CacheUtils.getBookName(),
                            "LIST_ARTICLES_UGC")
                            .firstElement()
                            .blockingGet();

                    return Observable.just(new ItemResult<>(ugcArticles));
                })
                ;
    }

    /*********************/
    /*** Most Popular  ***/
    /*********************/

    public static Observable<ItemResult<List<Article>>> getMostPopularArticles() {
        // Cached under LIST_ARTICLES_MOST_POPULAR. A failure or empty response gives an ItemResult
        // holding null, as does a failed answer with no cached copy.
        return ApiClientFactory.getDefaultApi().getMostPopular(
                CacheUtils.getCacheHeader("TAG_ARTICLE_MOST_POPULAR_LIST"),
                true
        )
                .map(ItemResult::new)
                .onErrorReturn(throwable -> new ItemResult<>(null))
                .flatMap(response -> {
                    if (response.isEmpty()) {
                        return Observable.just(new ItemResult<List<Article>>(null));
                    }

                    // onErrorComplete turns a cache error into completion, so blockingGet returns
                    // null and an ItemResult holding null is emitted instead of an error.
                    List<Article> mostPopular = CacheUtils.cacheResponse(response.getItem(),
                            "TAG_ARTICLE_MOST_POPULAR_LIST",
                            CacheUtils.getBookName(),
                            "LIST_ARTICLES_MOST_POPULAR"
                    ).onErrorComplete().firstElement().blockingGet();
                    return Observable.just(new ItemResult<>(mostPopular));
                })
                ;
    }

    /************************/
    /*** Editors' Choice  ***/
    /************************/

    public static Observable<ItemResult<List<Article>>> getEditorsChoice() {
        // The widget ID is taken from the config
        return ConfigRepository.getConfig()
                .flatMap(response -> {
                    // No config completes the chain empty, with no editors' choice request made.
                    if (response.isEmpty()) {
                        return Observable.empty();
                    }

                    return Observable.just(response.getItem());
                })
                .map(Config::getCustomJson)
                .map(Config.CustomJson::getEditorsChoiceWidgetId)
                .flatMap(widgetId -> {
                    // The boxed id is checked for null before it is compared with 0; either case
                    // becomes an error that the onErrorReturn below maps to an ItemResult holding
                    // null.
                    if (widgetId == null || widgetId == 0) {
                        return Observable.error(new IllegalArgumentException("widgetId == 0"));
                    } else {
                        return ApiClientFactory.getDefaultApi().getEditorsChoice(
                                CacheUtils.getCacheHeader("TAG_ARTICLE_EDITORS_CHOICELIST"),
                                widgetId,
                                true)
                                .onErrorReturn(throwable -> null);
                    }
                })
                .map(ItemResult::new)
                .onErrorReturn(throwable -> new ItemResult<>(null))
                .flatMap(response -> {
                    if (response.isEmpty()) {
                        return Observable.just(new ItemResult<List<Article>>(null));
                    }

                    // As in getMostPopularArticles, onErrorComplete lets a cache error end as a
                    // null list instead of failing the stream.
                    List<Article> news = CacheUtils.cacheResponse(response.getItem(),
                            "TAG_ARTICLE_EDITORS_CHOICELIST",
                            CacheUtils.getBookName(),
                            "LIST_ARTICLES_EDITORS_CHOICE"
                    ).onErrorComplete().firstElement().blockingGet();
                    return Observable.just(new ItemResult<>(news));
                })
                ;
    }

    /********************/
    /*** Home Screen  ***/
    /********************/

    private static Observable<HomeScreenResponse> fetchHomeScreen(int categoryArticlesLimit) {
        // Sends one home screen request for all zone categories with stories and live data
        // included; the response gets no service.
        return CategoryRepository.getCategoriesFromZones()
                .flatMap(categories -> fetchCategoriesHomeScreen(categoryArticlesLimit, categories));
    }

    /**
     * Makes one request per service, without stories or live data. flatMap merges the responses as
     * they arrive, so they come in completion order, not category order.
     */
    private static Observable<HomeScreenResponse> fetchHomeScreenByService(int categoryArticlesLimit) {
        return CategoryRepository.getOrderedCategories()
                .flatMap(categories -> groupCategoriesByService(categories))
                .flatMap(serviceEntry -> loadServiceCategories(categoryArticlesLimit, serviceEntry));
    }

    /**
     * Passes false for both stories and live data, so per-service responses carry only category
     * articles.
     */
    private static ObservableSource<? extends HomeScreenResponse> loadServiceCategories(int categoryArticlesLimit, Map.Entry<Service, List<Category>> serviceEntry) throws Throwable {
        return fetchHomeScreenForCategories(serviceEntry.getKey(), serviceEntry.getValue(), categoryArticlesLimit, false, false);
    }

    /**
     * Groups categories by service while keeping their order within each service; for example
     * A(s1), B(s2), C(s1) give s1 to [A, C] and s2 to [B]. The order of services in the emitted
     * entries follows HashMap iteration and is not fixed, and categories share an entry only when
     * their services are equal by equals and hashCode.
     */
    private static ObservableSource<? extends Map.Entry<Service, List<Category>>> groupCategoriesByService(List<Category> categories) throws Throwable {
        Map<Service, List<Category>> categoriesByService = new HashMap<>();
        for (Category category : categories) {
            if (!categoriesByService.containsKey(category.getService())) {
                categoriesByService.put(category.getService(), new ArrayList<Category>());
            }
            categoriesByService.get(category.getService()).add(category);
        }
        return Observable.fromIterable(categoriesByService.entrySet());
    }

    private static ObservableSource<? extends HomeScreenResponse> fetchCategoriesHomeScreen(int categoryArticlesLimit, List<Category> categories) throws Throwable {
        // Passes no service, so the response's service is set to null and getHomeScreenData labels
        // the categories itself.
        return fetchHomeScreenForCategories(null, categories, categoryArticlesLimit, true, true);
    }

    /**
     * Zips the cached home page with a fresh fetch and emits true when any fetched article is
     * missing from the cached list by Article.equals, or when either side is null. For example,
     * cached [a, b] with fetched [b, c] gives true, while fetched [a] gives false, since dropped
     * articles do not count. The fetch is not stored here; getHomeScreenData stores it.
     */
    public static Observable<Boolean> checkForNewHomeArticles(int categoryArticlesLimit) {
        return Observable.zip(
                RxPaper.<HomeScreenResponse>read(CacheUtils.getBookName(),
                        "LIST_HOME_PAGE_ARTICLES",
                        null),
                fetchHomeScreen(categoryArticlesLimit),
                (cachedArticlesCategories, homeArticles) -> {
                    if (cachedArticlesCategories != null && homeArticles != null) {
                        List<Article> cachedArticles = cachedArticlesCategories.getAllArticles();
                        List<Article> articles = homeArticles.getAllArticles();
                        for (Article article : articles) {
                            if (!cachedArticles.contains(article)) {
                                return true;
                            }
                        }
                        return false;
                    }
                    return true;
                });
    }

    public static Observable<CategoriesDataWrapper> getHomeScreenData(int categoryArticlesLimit) {
        Observable<HomeScreenResponse> categories = fetchHomeScreen(categoryArticlesLimit)
                .doOnNext(categoryList -> {
                    if (categoryList != null) {
                        // Stored as soon as the home screen arrives, before zip runs, so the cache
                        // is updated even if another zipped source fails later.
                        Paper.book(CacheUtils.getBookName()).write("LIST_HOME_PAGE_ARTICLES", categoryList);
                    }
                });

        // Generates view objects for the case where one of the Observables failed
        ItemResult<List<Article>> emptyResult = new ItemResult(null);

        // zip emits only once every source has emitted. Home screen and live data have no error
        // fallback here, and those two and the newscast have no defaultIfEmpty, so an error or
        // empty completion from them means no wrapper is emitted.
        return Observable.zip(categories,
                MediaRepository.getNewscast().onErrorReturn(ignoredError -> new ItemResult<>(null)),
                getMostPopularArticles().defaultIfEmpty(emptyResult).onErrorReturn((Throwable throwable) -> new ItemResult<>(null)),
                getEditorsChoice().defaultIfEmpty(emptyResult).onErrorReturn(ignoredError -> new ItemResult<>(null)),
                getUgcArticles().<ItemResult<List<Article>>>map(articles -> {
                    if (articles.isEmpty()) {
                        return new ItemResult<List<Article>>(null);
                    } else {
                        // Keeps at most the first 10 UGC articles and copies them, since subList
                        // is only a view; for example 25 articles give items 0 to 9 and 4 articles
                        // give all 4.
                        List<Article> ugcFirstPart = articles.getItem().subList(0, Math.min(articles.getItem().size(), 10));
                        return new ItemResult<>(new ArrayList<>(ugcFirstPart));
                    }
                }).defaultIfEmpty(emptyResult).onErrorReturn((Throwable throwable) -> new ItemResult<>(null)),
                LiveStreamModel.getLiveDataWrapper(LiveDataWrapper.LiveDataSet.HOME_SCREEN),

                (articlesCategories, newscast, mostPopular, editorsChoiceArticles, ugcArticles, liveDataWrapper) -> {
                    List<Article> topStories = articlesCategories.getTopStories();
                    List<Article> breakingNewsItems = articlesCategories.getBreakingNews();

                    List<Pair<Category, List<Article>>> data = new ArrayList<>();
                    // Each row is labelled with the current app service, because this home screen
                    // was fetched with no service.
                    Service service = AppConfig.getCurrentService();
                    for (CategoryEntity category : articlesCategories.getCategories()) {
                        // Only article-type categories with at least one article become rows, in
                        // the order the response lists them.
                        if (category.getArticles() != null && !category.getArticles().isEmpty() && category.isArticlesType()) {
                            data.add(new Pair<Category, List<Article>>(
                                    new Category(category.getCategoryId(), category.getCategoryTitle(), service),
                                    category.getArticles()));
                        }
                    }

                    return new CategoriesDataWrapper(topStories, breakingNewsItems, data, newscast, mostPopular, editorsChoiceArticles, ugcArticles, liveDataWrapper);
                });
    }

    /**
     * Turns the category ids into strings and joins them with a pipe for one zone request; for
     * example ids 12, 7 and 40 become "12|7|40". Any error before this point, including from the
     * request, is replaced by an empty HomeScreenResponse, and the given service is then set on
     * whatever is emitted.
     */
    private static Observable<HomeScreenResponse> fetchHomeScreenForCategories(final Service service, List<Category> categories, final int categoryArticlesLimit, final boolean withStories, final boolean withLive) {
        return Observable.fromIterable(categories)
                .map(Category::getId)
                .map(ArticleRepository::integerToString)
                .toList().map(ArticleRepository::joinIdsWithPipe)
                .toObservable()
                .<HomeScreenResponse>flatMap(zoneIds -> fetchHomeScreenArticles(service, categoryArticlesLimit, withStories, withLive, zoneIds))
                .onErrorReturn(throwable -> new HomeScreenResponse())
                .doOnNext(homeScreenResponse -> attachServiceToResponse(service, homeScreenResponse));
    }

    private static void attachServiceToResponse(Service service, HomeScreenResponse homeScreenResponse) throws Throwable {
        homeScreenResponse.setService(service);
    }

    /**
     * Sends the request to the API for the given service, so each service's zones go to that
     * service's own API.
     */
    private static ObservableSource<? extends HomeScreenResponse> fetchHomeScreenArticles(Service service, int categoryArticlesLimit, boolean withStories, boolean withLive, String zoneIds) throws Throwable {
        return ApiClientFactory.getApi(service).getHomeScreenArticles(
                zoneIds,
                categoryArticlesLimit,
                withStories,
                withLive);
    }

    private static String joinIdsWithPipe(List<String> list) throws Throwable {
        return TextUtils.join("|", list);
    }

    /**
     * Unboxing a null category id throws here, and onErrorReturn in fetchHomeScreenForCategories
     * turns that into an empty response.
     */
    private static String integerToString(Integer id) throws Throwable {
        return Integer.toString(id);
    }

    /**
     * @return the breaking news, up to 5 top stories and the newest article of up to 10 categories
     */
    public static Observable<List<Article>> getHomeFeedArticles() {
        // Both streams are only built here; they run when the zip is subscribed, and zip pairs the
        // first home screen with the first top stories result.
        final Observable<ItemResult<List<Article>>> topStories = getTopStories();
        final Observable<HomeScreenResponse> homeScreenZones = fetchHomeScreen(AppUtils.getHomeArticlesLimit());

        return Observable.zip(homeScreenZones, topStories, (homeScreenResponse, topStoriesResponse) -> {
            List<Article> feedArticles = new ArrayList<>();

            // Add breaking news first
            if (homeScreenResponse.getBreakingNews() != null) {
                feedArticles.addAll(homeScreenResponse.getBreakingNews());
            }

            // Then add 5 top stories
            if (!topStoriesResponse.isEmpty()) {
                // Takes at most 5; for example 12 top stories give the first 5 and 3 give all 3.
                feedArticles.addAll(topStoriesResponse.getItem().subList(0, Math.min(5, topStoriesResponse.getItem().size())));
            }

            // Then add newest article from every category
            List<Article> firstArticleFromEveryCategory = new ArrayList<>();
            for (CategoryEntity category : homeScreenResponse.getAllArticleCategories()) {
                if (category.getArticles() != null && !category.getArticles().isEmpty()) {
                    firstArticleFromEveryCategory.add(category.getArticles().get(0));
                }
            }

            // Only the first 10 non-empty categories contribute, in response order; 14 such
            // categories give first articles from the first 10. No de-duplication is done, so an
            // article in both top stories and a category appears twice.
            feedArticles.addAll(firstArticleFromEveryCategory.subList(0, Math.min(10, firstArticleFromEveryCategory.size())));

            return feedArticles; // TODO: sort articles by pubDate
        });
    }

    public static Single<List<Article>> getLatestArticles() {
        // Asks each service for up to 30 articles per category, flattens every response, keeps the
        // first article seen for each URL, and sorts newest first. The Single emits once all
        // service responses have completed.
        return fetchHomeScreenByService(30)
                .map(HomeScreenResponse::getAllArticles)
                .flatMap(Observable::fromIterable)
                .distinct(Article::getUrl)
                .toSortedList(ArticleRepository::comparePubDateDescending);
    }

    private static int comparePubDateDescending(Article article1, Article article2) {
        // Comparing article2 to article1 reverses natural order, so the later pubDate sorts first.
        return article2.getPubDate().compareTo(article1.getPubDate());
    }

    /**
     * Categories of all services with their articles, ordered by the category order
     */
    public static Observable<List<Pair<Category, List<Article>>>> getCategoriesWithArticles(int categoryArticlesLimit) {
        // Builds a pair for each category of every service, labelled with the service of the
        // response it came from, drops pairs with no articles, collects all of them and sorts the
        // list by the stored category order.
        return fetchHomeScreenByService(categoryArticlesLimit)
                .flatMap(homeScreenResponse -> toCategoryPairs(homeScreenResponse))
                .filter(categoryPair -> hasArticles(categoryPair))
                .toList().toObservable()
                .flatMap(categoryPairs -> sortByCategoryOrder(categoryPairs));
    }

    private static Pair<Category, List<Article>> toCategoryPair(HomeScreenResponse homeScreenResponse, CategoryEntity category) throws Throwable {
        return new Pair<>(new Category(category.getCategoryId(), category.getCategoryTitle(), homeScreenResponse.getService()),
                category.getArticles());
    }

    private static ObservableSource<Pair<Category, List<Article>>> toCategoryPairs(HomeScreenResponse homeScreenResponse) throws Throwable {
        return Observable.fromIterable(homeScreenResponse.getAllArticleCategories()).map(category -> toCategoryPair(homeScreenResponse, category));
    }

    private static boolean hasArticles(Pair<Category, List<Article>> categoryPair) throws Throwable {
        // Expects a non-null article list; only lists with at least one article pass.
        return categoryPair.second.size() > 0;
    }

    private static int compareByCategoryOrder(CategoryOrder categoryOrder, Pair<Category, List<Article>> first, Pair<Category, List<Article>> second) {
        // The difference sorts ascending by order value; for example orders 2 and 5 give -3, so
        // the first pair comes before the second.
        return categoryOrder.getCategoryOrder(first.first) - categoryOrder.getCategoryOrder(second.first);
    }

    private static ObservableSource<List<Pair<Category, List<Article>>>> sortCategoryPairs(List<Pair<Category, List<Article>>> categoryPairs, CategoryOrder categoryOrder) throws Throwable {
        return Observable.fromIterable(categoryPairs).toSortedList((first, second) -> compareByCategoryOrder(categoryOrder, first, second)).toObservable();
    }

    private static ObservableSource<List<Pair<Category, List<Article>>>> sortByCategoryOrder(List<Pair<Category, List<Article>>> categoryPairs) throws Throwable {
        // The list is complete before sorting, since toList waited for every service response; the
        // category order is loaded only then.
        return CategoryRepository.loadCategoryOrder().flatMap(categoryOrder -> sortCategoryPairs(categoryPairs, categoryOrder));
    }

    public static Observable<ItemResult<List<Article>>> getarticlesPlaceholder() {
        throw new IllegalStateException("Not yet implemented!");
    }

    /**********************/
    /*** Article Detail ***/
    /**********************/

    /**
     * Fetch article details from API
     */
    public static Observable<Article> getArticleDetail(Article article) {
        // Uses the API of the article's own service. A failed or empty response takes the Observable.empty()
        // branch, so nothing is emitted.
        return ApiClientFactory.getApi(article.getService()).getArticleDetail(article.getId())
                .map(ItemResult::new)
                .onErrorReturn(throwable -> new ItemResult<>(null))
                .flatMap(response -> {
                    if (response.isEmpty()) {
                        return Observable.empty();
                    }

                    Article retrievedArticle = response.getItem();
                    return Observable.just(retrievedArticle);
                });
    }

    /**
     * Load Native Articles - used for Prefetching Native Articles
     */
    public static Observable<ArticleDetail> loadNativeArticleDetail(Article article) {
        // Same empty-on-failure shape as getArticleDetail, but requests the native detail by the
        // id from extractArticleId; nothing is cached here, prefetchArticle does that through
        // BookmarkModel.
        return ApiClientFactory.getApi(article.getService())
                .getNativeArticleDetail(extractArticleId(article))
                .map(ItemResult::new)
                .onErrorReturn(throwable -> new ItemResult<>(null))
                .flatMap(nativeArticle -> {
                    if (nativeArticle.isEmpty()) {
                        return Observable.empty();
                    }
                    ArticleDetail articleDetail = nativeArticle.getItem();
                    return Observable.just(articleDetail);
                });
    }

    /**
     * Finds the bookmarked copy of the given article
     */
    public static Observable<Article> loadBookmarkedArticle(Article articleToLoad) {
        // Scans all bookmarks for an article bookmark equal to the given article and emits the
        // first match's article. It completes empty when none matches or when loading or comparing
        // the bookmarks fails, because the error becomes an ItemResult holding null.
        return BookmarkModel.getAllBookmarks()
                .flatMap(Observable::fromIterable)
                .filter(bookmark -> bookmark.isArticle() && bookmark.getArticle().equals(articleToLoad)) // compare using equals not ==
                .firstElement().map(Bookmark::getArticle).toObservable()
                .map(ItemResult::new)
                .onErrorReturn(throwable -> new ItemResult<>(null))
                .flatMap(response -> {
                    if (response.isEmpty()) {
                        return Observable.empty();
                    }

                    Article retrievedArticle = response.getItem();
                    return Observable.just(retrievedArticle);
                });
    }

    public static int extractArticleId(Article article) {
        return article.getId();
    }

    /************/
    /*** Misc ***/
    /************/

    /**
     * Search articles
     */
    public static Observable<List<Article>> searchArticles(String query) {
        // Delegates with the fixed count shown as the number of articles.
        return ArticleRepository.searchArticlesWithCount(query, 8486913);
    }

    /**
     * Search articles with the given count parameter
     */
    public static Observable<List<Article>> searchArticlesWithCount(String query, Integer numberOfArticles) {
        // Any request error gives an empty list, so callers cannot tell a failure from a search
        // with no matches.
        return ApiClientFactory.getDefaultApi().search(
                query,
                true,
                numberOfArticles
        ).onErrorReturn(throwable -> new ArrayList<>());
    }


    /******************/
    /*** Categories ***/
    /******************/

    private static Observable<ItemResult<List<Article>>> getCategoryArticles(Category category) {
        // The cache tag and storage key are built from the category id; category 42 uses
        // TAG_ARTICLE_LIST_42 and LIST_ARTICLES_42, so each category has its own cached list.
        return ApiClientFactory.getApi(category.getService()).getArticles(
                CacheUtils.getCacheHeader("TAG_ARTICLE_LIST_" + category.getId()),
                category.getId(),
                true
        )
                .map(ItemResult::new)
                .onErrorReturn(throwable -> new ItemResult<>(null))
                .flatMap(response -> parseCategoryArticles(category, response));
    }

    private static ObservableSource<ItemResult<List<Article>>> parseCategoryArticles(Category category, ItemResult<Response<List<Article>>> response) throws Throwable {
        // A failed request gives an ItemResult holding null; otherwise the response is cached and
        // the stored list is emitted.
        if (response.isEmpty()) {
            return Observable.just(new ItemResult<List<Article>>(null));
        }

        List<Article> list = CacheUtils.cacheResponse(response.getItem(),
                "TAG_ARTICLE_LIST_" + category.getId(),
                CacheUtils.getBookName(),
                "LIST_ARTICLES_" + category.getId()
        ).firstElement().blockingGet();
        return Observable.just(new ItemResult<>(list));
    }

    /**
     * An empty result from any source takes the Observable.empty() branch, so no wrapper is built for it.
     */
    public static Observable<CategoriesDataWrapper> getCategoryContent(Category category) {
        Observable<List<Article>> source;
        // Special ids: -1001 breaking news, -1002 top stories, -1003 UGC
        if (category.getId() == -1001) {
            source = getBreakingNews().flatMap(listItemResult -> {
                if (listItemResult.isEmpty()) {
                    return Observable.empty();
                }

                return Observable.just(listItemResult.getItem());
            });
        } else if (category.getId() == -1002) {
            source = getTopStories().flatMap(listItemResult -> {
                if (listItemResult.isEmpty()) {
                    return Observable.empty();
                }

                return Observable.just(listItemResult.getItem());
            });
        } else if (category.getId() == -1003) {
            source = getUgcArticles().flatMap(listItemResult -> {
                if (listItemResult.isEmpty()) {
                    return Observable.empty();
                }

                return Observable.just(listItemResult.getItem());
            });
        } else {
            source = getCategoryArticles(category).flatMap(listItemResult -> {
                if (listItemResult.isEmpty()) {
                    return Observable.empty();
                }

                return Observable.just(listItemResult.getItem());
            });
        }

        // Each emitted list is paired with the requested category.
        return source.map(items -> new CategoriesDataWrapper(category, items));
    }

    public static Observable<ItemResult<List<Article>>> getTopStoriesFeed() {
        return ArticleRepository.getTopStories();
    }

    public static Observable<Article> prefetchArticles(List<Article> latestArticles) {
        // doOnNext runs prefetchArticle on the subscribing thread before each article is emitted,
        // and prefetching blocks, so articles are handled one at a time in list order.
        return Observable.fromIterable(latestArticles)
                .doOnNext(ArticleRepository::prefetchArticle);
    }
}
