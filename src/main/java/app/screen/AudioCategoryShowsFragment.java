/*
 * Connects CategoryListPresenter's callbacks to BaseShowsFragment. A refresh goes to the
 * presenter, a show opens its audio page and its details open the about page. The two content
 * callbacks differ only in the cached flag they pass.
 */
package app.screen;

import app.viewmodel.CategoryListPresenter;

import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Category;

/**
 * The audio shows of a media category (CategoryListPresenter).
 */
public class AudioCategoryShowsFragment extends BaseShowsFragment<CategoryListPresenter, CategoryListPresenter.CategoryListView>
        implements CategoryListPresenter.CategoryListView {

    @Override
    public ToolbarConfig.Screens getToolbarConfig() {
        return ToolbarConfig.Screens.AUDIO;
    }

    @Override
    public void onRefresh() {
        getViewModel().refresh();
    }

    @Override
    public void openCategory(Category category) {
        openShow(AudioShowDetailFragment.class, AudioShowDetailFragment.newArguments(category));
    }

    @Override
    public void openCategoryDetail(Category category) {
        // true is passed as the audio flag.
        openAbout(category, true);
    }

    @Override
    public void openPosition(int position) {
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
