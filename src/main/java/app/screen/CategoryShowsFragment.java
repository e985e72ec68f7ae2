/*
 * Video variant of the show list. A show opens VideoShowDetailFragment, and its details open the
 * about page as video with isAudio false. The presenter's load results toggle the offline bar
 * through showCached.
 */
package app.screen;

import app.viewmodel.VideoCategoryListPresenter;

import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Category;

/**
 * The video shows of a media category (VideoCategoryListPresenter).
 */
public class CategoryShowsFragment extends BaseShowsFragment<VideoCategoryListPresenter, VideoCategoryListPresenter.CategoryListView>
        implements VideoCategoryListPresenter.CategoryListView {

    @Override
    public ToolbarConfig.Screens getToolbarConfig() {
        return ToolbarConfig.Screens.VIDEO;
    }

    @Override
    public void onRefresh() {
        // Pull to refresh goes straight to the presenter.
        getViewModel().refresh();
    }

    @Override
    public void openCategory(Category category) {
        openShow(VideoShowDetailFragment.class, VideoShowDetailFragment.newArguments(category));
    }

    @Override
    public void openCategoryDetail(Category category) {
        openAbout(category, false);
    }

    @Override
    public void onItemClick(int row) {
    }

    /** The shows came from the server. */
    @Override
    public void showContent() {
        showCached(false);
    }

    /** The shows came from the cache. */
    @Override
    public void showCachedContent() {
        showCached(true);
    }
}
