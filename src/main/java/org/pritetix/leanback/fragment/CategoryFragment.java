/*
 * Shows categories in a four-column leanback grid and opens a detail screen for the one clicked.
 * onCreate builds the grid presenter and adapter first, then subscribes to the repository stream,
 * and each load result is added to the adapter. The subscription is held in a CompositeDisposable
 * that onDestroy disposes. Clicks go through the listener built in the constructor to
 * openCategory, which passes the category on in an Intent.
 */
package org.pritetix.leanback.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;

import app.data.MediaRepository;
import errors.ErrorMapper;
import grid.GridFragment;
import logging.Logger;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.List;

import org.pritetix.leanback.activity.VideoDetailActivity;
import org.pritetix.misc.LoadResult.LoadResultValue;
import org.pritetix.model.entity.Category;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.SchedulerProvider;

import presenter.CategoryPresenter;

public class CategoryFragment extends GridFragment {

    private ArrayObjectAdapter categoryAdapter;
    private OnItemViewClickedListener itemClickListener;
    /**
     * Holds the load subscription; it is created in onCreate, so onDestroy relies on onCreate
     * having run.
     */
    private CompositeDisposable disposables;

    public CategoryFragment() {
        itemClickListener = (itemViewHolder, item, rowViewHolder, row) -> openCategory(itemViewHolder, item, rowViewHolder, row);
    }

    private void openCategory(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        // Anything in the grid that is not a Category is ignored, so only Category items start the
        // activity.
        if (!(item instanceof Category)) {
            return;
        }

        Category category = (Category) item;

        Intent intent = new Intent(requireContext(), VideoDetailActivity.class);
        // The cast selects the Parcelable overload of putExtra, and the category is stored under
        // the key arg_category.
        intent.putExtra("arg_category", (Parcelable) category);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        disposables = new CompositeDisposable();

        // The adapter must exist before loading starts, because the result callbacks add straight
        // into categoryAdapter.
        setUpRowAdapter();
        loadCategories();

        AnalyticsHelper.trackCategoriesScreen();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposing cancels any pending load, so no result reaches the adapter after the fragment
        // is gone.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    private void setUpRowAdapter() {
        VerticalGridPresenter presenter = new VerticalGridPresenter(FocusHighlight.ZOOM_FACTOR_MEDIUM, false);
        // With four columns, ten categories fill rows of 4, 4 and 2.
        presenter.setNumberOfColumns(4);
        setGridPresenter(presenter);

        categoryAdapter = new ArrayObjectAdapter(new CategoryPresenter(requireContext()));

        setAdapter(categoryAdapter);

        setOnItemViewClickedListener(itemClickListener);
    }

    private void loadCategories() {
        // Work runs on the schedulers from SchedulerProvider, and each page is turned into a
        // LoadResult by CacheUtils. A failure is logged by doOnError and logged again by the error
        // handler passed to subscribe.
        disposables.add(
                MediaRepository.getVideoProgramPages()
                        .compose(SchedulerProvider.applySchedulers())
                        .flatMap(org.pritetix.database.CacheUtils::toLoadResult)
                        .doOnError(CategoryFragment::logError)
                        .subscribe(this::onCategoriesResult, CategoryFragment::logLoadError));
    }

    private static void logLoadError(Throwable e) throws Throwable {
        Logger.error(ErrorMapper.describe(e));
    }

    private static void logError(Throwable e) throws Throwable {
        Logger.error(ErrorMapper.describe(e));
    }

    private void addCategories(List<Category> items) {
        // Inserts at index 0 and never clears, so each result lands before the items already
        // shown. A cached result followed by a fresh one leaves both lists in the grid, newest
        // first.
        categoryAdapter.addAll(0, items);
    }

    public void onCategoriesResult(LoadResultValue<List<Category>> result) {
        // Fresh and cached results take separate paths, but both end in addCategories.
        if (result.isFresh()) {
            onCategoriesLoaded(result.getValue());
        } else {
            showCachedCategories(result.getValue());
        }
    }

    public void onCategoriesLoaded(List<Category> items) {
        addCategories(items);
    }

    public void showCachedCategories(List<Category> items) {
        addCategories(items);
    }
}
