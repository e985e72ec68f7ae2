package app.viewmodel;

import app.adapters.LiveFeedAdapter2;
import app.data.BookmarkModel;
import app.data.LiveStreamModel;
import app.data.MediaRepository;

import l6.Observable;

import org.pritetix.database.CacheUtils;
import org.pritetix.model.entity.CategoriesDataWrapper;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.utils.SchedulerProvider;

public class VideoListViewModel2 extends CategoryListFragment {
    @Override
    void renderCategories(CategoriesDataWrapper categoriesDataWrapper) {
        // The first result creates the adapter; later results update it in place.
        if (this.categoryAdapter.get() == null) {
            this.categoryAdapter.set(new LiveFeedAdapter2(categoriesDataWrapper, this, this, this));
        } else {
            this.categoryAdapter.get().update(categoriesDataWrapper);
        }
    }
    @Override
    protected void loadData() {
        // The six sources are combined by CategoriesDataFactory. The combined result is cached
        // before it reaches onCategoriesResult, and any source error goes to onLoadError.
        addDisposable(Observable
                .u0(
                        LiveStreamModel.getLiveDataWrapper(LiveDataWrapper.LiveDataSet.VIDEO_PAGE),
                        MediaRepository.getVideoProgramCategories(),
                        MediaRepository.getVideoProgramPages(),
                        MediaRepository.getUnfinishedVideo(),
                        BookmarkModel.getBookmarksOfType(3),
                        CategoriesDataFactory.INSTANCE
                )
                .k(SchedulerProvider.applySchedulers())
                .H(CacheUtils::cacheCategories)
                .h0(this::onCategoriesResult, this::onLoadError)
        );
    }
}
