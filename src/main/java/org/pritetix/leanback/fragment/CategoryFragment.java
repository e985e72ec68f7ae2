package org.pritetix.leanback.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.leanback.widget.c_2;
import androidx.leanback.widget.g2_2;
import androidx.leanback.widget.h1_2;
import androidx.leanback.widget.m1_2;
import androidx.leanback.widget.p1_2;
import androidx.leanback.widget.v0_2;

import app.data.MediaRepository;
import errors.ErrorMapper;
import grid.GridFragment;
import logging.Logger;

import java.util.List;

import org.pritetix.leanback.activity.VideoDetailActivity;
import org.pritetix.misc.LoadResult.LoadResultValue;
import org.pritetix.model.entity.Category;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.SchedulerProvider;

import presenter.CategoryPresenter;

/**
 * Grid of categories. Choosing one opens VideoDetailActivity with the category under
 * "arg_category".
 */
public class CategoryFragment extends GridFragment {

    private c_2 categoryAdapter;
    private v0_2 itemClickListener;
    private io.reactivex.rxjava3.disposables.a_2 disposables;

    public CategoryFragment() {
        itemClickListener = (itemViewHolder, item, rowViewHolder, row) -> openCategory(itemViewHolder, item, rowViewHolder, row);
    }

    private void openCategory(h1_2.a_2 itemViewHolder, Object item, p1_2.b_2 rowViewHolder, m1_2 row) {
        // Clicks on anything but a Category are ignored.
        if (!(item instanceof Category)) {
            return;
        }

        Category category = (Category) item;

        Intent intent = new Intent(requireContext(), VideoDetailActivity.class);
        intent.putExtra("arg_category", category);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before loadCategories runs, because loadCategories adds its subscription to
        // it.
        disposables = new io.reactivex.rxjava3.disposables.a_2();

        setUpRowAdapter();
        loadCategories();

        AnalyticsHelper.trackCategoriesScreen();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Ends the load so its result no longer reaches this fragment or its adapter after
        // destruction.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    private void setUpRowAdapter() {
        g2_2 presenter = new g2_2(2, false);
        presenter.x(4);
        setGridPresenter(presenter);

        categoryAdapter = new c_2(new CategoryPresenter(requireContext()));

        setAdapter(categoryAdapter);

        setOnItemClickedListener(itemClickListener);
    }

    private void loadCategories() {
        // Kept in disposables so onDestroy can end it. Errors are logged and nothing is shown.
        disposables.b(
                MediaRepository.getCategories()
                        .k(SchedulerProvider.ui())
                        .H(org.pritetix.database.CacheUtils::toResult)
                        .x(CategoryFragment::logError)
                        .h0(this::onCategoriesResult, CategoryFragment::logLoadError));
    }

    private static void logLoadError(Throwable e) throws Throwable {
        Logger.error(ErrorMapper.describe(e));
    }

    private static void logError(Throwable e) throws Throwable {
        Logger.error(ErrorMapper.describe(e));
    }

    private void replaceCategories(List<Category> items) {
        categoryAdapter.r(0, items);
    }

    public void onCategoriesResult(LoadResultValue<List<Category>> result) {
        // Fresh and cached data take the same path. isFresh only chooses which method receives it.
        if (result.isFresh()) {
            onCategoriesLoaded(result.getData());
        } else {
            showCachedCategories(result.getData());
        }
    }

    public void onCategoriesLoaded(List<Category> items) {
        replaceCategories(items);
    }

    public void showCachedCategories(List<Category> items) {
        replaceCategories(items);
    }
}
