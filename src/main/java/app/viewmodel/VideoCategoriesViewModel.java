/*
 * Supplies the video page's category list. loadData combines live stream data, program categories,
 * program pages, unfinished video and video bookmarks into one wrapper. renderCategories creates a
 * VideoFeedAdapter on the first result and updates that same adapter on later ones.
 */
package app.viewmodel;

import app.adapters.VideoFeedAdapter;
import app.data.BookmarkModel;
import app.data.LiveStreamModel;
import app.data.MediaRepository;

import io.reactivex.rxjava3.core.Observable;

import org.pritetix.database.CacheUtils;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.CategoriesDataWrapper;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.utils.SchedulerProvider;

public class VideoCategoriesViewModel extends CategoryListFragment {
    @Override
    void renderCategories(CategoriesDataWrapper categoriesDataWrapper) {
        // Only the first result builds the adapter; later results go through update, so the same
        // instance stays bound.
        if (this.categoryAdapter.get() == null) {
            this.categoryAdapter.set(new VideoFeedAdapter(categoriesDataWrapper, this, this, this));
        } else {
            this.categoryAdapter.get().update(categoriesDataWrapper);
        }
    }
    @Override
    protected void loadData() {
        // The five sources are combined by CategoriesDataFactory. The combined result is cached
        // before it reaches onCategoriesResult, and any source error goes to onLoadError.
        addDisposable(Observable
                .zip(
                        LiveStreamModel.getLiveDataWrapper(LiveDataWrapper.LiveDataSet.VIDEO_PAGE),
                        MediaRepository.getVideoProgramCategories(),
                        MediaRepository.getVideoProgramPages(),
                        MediaRepository.getUnfinishedVideo(),
                        BookmarkModel.getBookmarksOfType(Bookmark.TYPE_VIDEO),
                        CategoriesDataFactory.INSTANCE
                )
                .compose(SchedulerProvider.applySchedulers())
                .flatMap(CacheUtils::toLoadResult)
                .subscribe(this::onCategoriesResult, this::onLoadError)
        );
    }
}
