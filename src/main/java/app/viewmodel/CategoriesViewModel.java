/*
 * Loads the audio landing screen's sections and shows them through a LiveFeedAdapter. loadData
 * zips five repository sources into one CategoriesDataWrapper and routes the load result to
 * onCategoriesResult or onLoadError, and renderCategories builds the adapter once and afterwards
 * only updates it.
 */
package app.viewmodel;

import app.data.BookmarkModel;
import app.data.LiveStreamModel;
import app.data.MediaRepository;

import io.reactivex.rxjava3.core.Observable;

import org.pritetix.database.CacheUtils;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.CategoriesDataWrapper;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.utils.SchedulerProvider;

import app.adapters.LiveFeedAdapter;

public class CategoriesViewModel extends CategoryListFragment {

    @Override
    void renderCategories(CategoriesDataWrapper dataWrapper) {
        // The adapter is created on the first render only; later renders reuse it so the list
        // refreshes in place.
        if (categoryAdapter.get() == null) {
            categoryAdapter.set(new LiveFeedAdapter(dataWrapper,
                    this,
                    this,
                    this));
        } else {
            categoryAdapter.get().update(dataWrapper);
        }
    }

    @Override
    protected void loadData() {
        // zip waits for one item from every source before CategoriesDataFactory combines them, so
        // a source that never emits holds back the whole screen.
        addDisposable(Observable.zip(
                LiveStreamModel.getLiveDataWrapper(LiveDataWrapper.LiveDataSet.AUDIO_PAGE),
                MediaRepository.getAudioProgramCategories(),
                MediaRepository.getAudioProgramPages(),
                MediaRepository.getUnfinishedAudio(5),
                BookmarkModel.getBookmarksOfType(Bookmark.TYPE_AUDIO),
                CategoriesDataFactory.INSTANCE)
                .compose(SchedulerProvider.applySchedulers())
                .flatMap(CacheUtils::toLoadResult)
                .subscribe(this::onCategoriesResult, this::onLoadError));
    }
}
