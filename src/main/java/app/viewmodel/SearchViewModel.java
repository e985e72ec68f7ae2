/*
 * Turns text typed into a SearchView into article searches and shows the results. bindSearchView
 * filters and debounces the view's events, onSearchEvent hands them to search, and search stores
 * the query, shows progress and replaces any request still running. Results go through showResults
 * into a single ArticleAdapter, the empty, content or offline view is mirrored in state for
 * onResume, and analytics record the query with each outcome.
 */
package app.viewmodel;

import android.os.Bundle;
import android.widget.SearchView;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import io.reactivex.rxjava3.disposables.Disposable;

import app.data.BookmarkModel;
import app.data.ArticleRepository;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import org.pritetix.database.CacheUtils;
import org.pritetix.misc.LoadResult;
import org.pritetix.misc.SearchViewObserverOnSubscribe;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.Video;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.SchedulerProvider;
import org.pritetix.utils.MainThreadRunner;

import app.base.BasePresenter;
import app.base.BaseView;

import app.adapters.ArticleAdapter;

import errors.ErrorMapper;
import logging.Logger;

/**
 * Presenter for article search. Results come from ArticleRepository and open as either a video or an
 * article.
 */
public class SearchViewModel extends BasePresenter<SearchViewModel.SearchNavigator>
                             implements ArticleAdapter.ArticleListener {

    public final ObservableField<ArticleAdapter> articleAdapter = new ObservableField<>();
    public final ObservableBoolean loading = new ObservableBoolean();
    /**
     * Stream of SearchView events; replaced on each bindSearchView and disposed there and in
     * onDestroy.
     */
    private Disposable searchSubscription = null;
    /**
     * Only the newest request is kept here, so search can drop the one before it.
     */
    private Disposable searchRequest = null;
    /**
     * The last text passed to search, used by analytics and by retrySearch.
     */
    private String query;

    /**
     * Passes text of three or more characters, or any submit: typing "ab" is dropped while
     * submitting "ab" still searches.
     */
    private static boolean isValidQuery(SearchViewObserverOnSubscribe.SearchEvent event) throws Throwable {
        return event.getText().length() >= 3
                || (event.getType() == SearchViewObserverOnSubscribe.EventType.EVENT_TEXT_SUBMIT);
    }

    /**
     * Serves as debounce's window for each event: a text change waits 500 ms and is dropped if
     * another event arrives first, while a submit goes through at once.
     */
    private static ObservableSource<SearchViewObserverOnSubscribe.SearchEvent> debounceQuery(SearchViewObserverOnSubscribe.SearchEvent event) throws Throwable {
        switch (event.getType()) {
            case EVENT_TEXT_CHANGE:
                return Observable.just(event)
                        .delay(500L, TimeUnit.MILLISECONDS);
            case EVENT_TEXT_SUBMIT:
                return Observable.just(event);
            default:
                return Observable.empty();
        }
    }

    /**
     * Both event kinds start a search; a submit also hides the keyboard.
     */
    private void onSearchEvent(SearchViewObserverOnSubscribe.SearchEvent event) throws Throwable {
        switch (event.getType()) {
            case EVENT_TEXT_CHANGE:
                Logger.debug("onQueryTextChange: %s", event.getText());
                onQueryChange(event.getText());
                break;
            case EVENT_TEXT_SUBMIT:
                Logger.debug("onQueryTextSubmit: %s", event.getText());
                onQuerySubmit(event.getText());
                break;
        }
    }

    private static void logSearchError(Throwable error) throws Throwable {
        Logger.error(ErrorMapper.map(error));
    }

    /**
     * Runs on the main thread after a save: the view stores the bookmark, then analytics records
     * it.
     */
    private void onBookmarkSaved(Article article, Bookmark bookmark) throws Throwable {
        getView().saveBookmark(bookmark);
        AnalyticsHelper.trackArticleBookmark(article);
    }

    private static void logBookmarkError(Throwable error) throws Throwable {
        Logger.error(ErrorMapper.map(error));
    }

    private static void ignoreResult(Boolean result) throws Throwable {
    }

    private static void logRemoveError(Throwable error) throws Throwable {
        Logger.error(ErrorMapper.map(error));
    }

    private void showLoading() {
        getStateView().showProgress();
        state = "progress";
    }


    /**
     * The adapter is built from the first results and afterwards only has its articles replaced;
     * empty results show the empty view and are tracked as no-results for the query.
     */
    private void showResults(List<Article> articles) {
        loading.set(false);
        if (articleAdapter.get() == null) {
            articleAdapter.set(new ArticleAdapter(articles, this));
        } else {
            articleAdapter.get().replaceArticles(articles);
        }
        if (articles.isEmpty()) {
            getStateView().showEmpty();
            state = "empty";
            AnalyticsHelper.trackSearchNoResults(query);
            AnalyticsHelper.trackSearchNoResultsEvent(query);
        } else {
            getStateView().showContent();
            state = "content";
            AnalyticsHelper.trackSearchResults(query);
            AnalyticsHelper.trackSearchResultsEvent(query);
        }
    }

    private void onSearchError(Throwable throwable) {
        Logger.error(ErrorMapper.map(throwable));
        loading.set(false);
        getStateView().showOffline();
        state = "offline";
    }

    private void onQueryChange(String query) {
        search(query);
    }

    private void onQuerySubmit(String query) {
        search(query);
        getView().hideKeyboardAction();
        Logger.info("Bremor");
    }

    private void search(String query) {
        this.query = query;
        // Text-change events arrive after a delay that RxJava runs on its computation scheduler,
        // so the state-view change is posted to the main thread.
        MainThreadRunner.runOnMainThread(this::showLoading);
        loading.set(true);
        // An earlier search still under way is dropped, so its results cannot replace these.
        if (searchRequest != null) {
            searchRequest.dispose();
        }
        // Results are handled on the main thread and unwrapped by CacheUtils.toLoadResult before
        // onResultsLoaded; the request is also added to the presenter's disposables.
        searchRequest = ArticleRepository.searchArticles(query)
                .observeOn(SchedulerProvider.mainThread())
                .flatMap(CacheUtils::toLoadResult)
                .subscribe(this::onResultsLoaded, this::onError);
        addDisposable(searchRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // state mirrors the last state-view change, so resume shows the same view again.
        getStateView().setState(state);
    }

    // ArticleAdapter.ArticleListener implementation
    @Override
    public void onArticleSelected(final Article article) {
        AnalyticsHelper.trackSearchResultClicked(query, article.getTitle());
        if (article.isVideo()) {
            getView().openVideo(article.getArticleVideo());
        } else {
            getView().openArticle(article);
        }
    }

    public void bindSearchView(SearchView searchView) {
        // Only one SearchView feeds searches at a time; an earlier binding is disposed first.
        if (searchSubscription != null && !searchSubscription.isDisposed()) {
            searchSubscription.dispose();
        }

        searchSubscription = Observable.create(new SearchViewObserverOnSubscribe(searchView))
                .filter(SearchViewModel::isValidQuery)
                .debounce(SearchViewModel::debounceQuery)
                .subscribe(this::onSearchEvent, SearchViewModel::logSearchError);

    }

    @Override
    public void onCategorySelected(Category category) {
        getView().openCategory(category);
    }

    @Override
    public void onArticleBookmarkToggle(final Article article) {
        // Save or remove is chosen from the bookmark state at click time; a removal's result is
        // ignored and errors are only logged.
        if (!BookmarkModel.isArticleBookmarked(article)) {
            BookmarkModel.saveArticle(article)
                    .observeOn(SchedulerProvider.mainThread())
                    .subscribe(bookmark -> onBookmarkSaved(article, bookmark),
                        error -> logBookmarkError(error));
        } else {
            BookmarkModel.removeArticle(article)
                    .observeOn(SchedulerProvider.mainThread())
                    .subscribe(removed -> ignoreResult(removed),
                        error -> logRemoveError(error));
        }
    }

    public void onError(Throwable t) {
        onSearchError(t);
    }

    public void onResultsLoaded(LoadResult.LoadResultValue<List<Article>> result) {
        showResults(result.getValue());
    }

    public void searchFor(String text) {
        search(text);
    }

    /**
     * Repeats the stored query as it is, without the length check that bindSearchView applies.
     */
    public void retrySearch() {
        search(query);
    }

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        // Before any search the screen shows the empty view, which onResume restores.
        state = "empty";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // This subscription is not among the presenter's disposables, so it is released here.
        if (searchSubscription != null && !searchSubscription.isDisposed()) {
            searchSubscription.dispose();
        }
    }

    public interface SearchNavigator extends BaseView {
        void openVideo(Video video);

        void openArticle(Article article);

        void hideKeyboardAction();

        void openCategory(Category category);

        void saveBookmark(Bookmark bookmark);
    }
}
