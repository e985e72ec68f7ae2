/*
 * Shows the audio program categories as a four-column grid that zooms on focus, and opens
 * AudioDetailActivity for the clicked category. onCreate builds the grid presenter and adapter
 * before starting the load, so results always have an adapter to land in. The repository stream is
 * moved onto schedulers by SchedulerProvider, turned into load results by CacheUtils, and then
 * added to the adapter. The subscription is held in a CompositeDisposable that onDestroy disposes.
 */
package org.pritetix.leanback.fragment;

import android.os.Bundle;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;

import app.data.MediaRepository;

import java.util.List;

import org.pritetix.database.CacheUtils;
import org.pritetix.leanback.activity.AudioDetailActivity;
import org.pritetix.misc.LoadResult;
import org.pritetix.model.entity.Category;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.SchedulerProvider;

import presenter.CategoryPresenter;

import errors.ErrorMapper;
import logging.Logger;

import grid.GridFragment;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class CategoryListFragment extends GridFragment {
    private ArrayObjectAdapter rowsAdapter;
    private CompositeDisposable disposables;

    private OnItemViewClickedListener itemClickListener = (itemViewHolder, item, rowViewHolder, row) ->
            onCategoryClicked(itemViewHolder, item, rowViewHolder, row);

    private void onCategoryClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        // Clicks on items that are not Category objects are ignored.
        if (item instanceof Category) {
            Category category = (Category) item;
            startActivity(AudioDetailActivity.createIntent(requireContext(), category));
        }
    }

    private void loadCategories() {
        // Errors are logged by doOnError and then swallowed by ignoreError, so a failed load
        // leaves the grid as it was and raises nothing further.
        disposables.add(MediaRepository.getAudioProgramPages()
                .compose(SchedulerProvider.applySchedulers())
                .flatMap(CacheUtils::toLoadResult)
                .doOnError(CategoryListFragment::logError)
                .subscribe(this::onCategoriesLoaded, CategoryListFragment::ignoreError));
    }

    public void onCategoriesLoaded(LoadResult.LoadResultValue<List<Category>> result) {
        showCategories(result.getValue());
    }

    private static void logError(Throwable e) throws Throwable {
        Logger.error(ErrorMapper.describe(e));
    }

    private static void ignoreError(Throwable e) throws Throwable { }

    private void showCategories(List<Category> categories) {
        // Inserting at index 0 puts each batch before the items already shown. If batches [A, B]
        // and then [C] arrive, the grid reads C, A, B.
        rowsAdapter.addAll(0, categories);
    }

    private void setupRows() {
        VerticalGridPresenter presenter = new VerticalGridPresenter(FocusHighlight.ZOOM_FACTOR_MEDIUM, false);
        presenter.setNumberOfColumns(4);
        setGridPresenter(presenter);

        rowsAdapter = new ArrayObjectAdapter(new CategoryPresenter(requireContext()));
        setAdapter(rowsAdapter);
        setOnItemViewClickedListener(itemClickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();
        setupRows();
        loadCategories();
        AnalyticsHelper.trackAudioCategories();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // disposables is created in onCreate, so it exists here. Disposing it stops a pending load
        // from adding to the adapter after the fragment is destroyed.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
