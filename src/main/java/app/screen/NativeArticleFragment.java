/*
 * Article screen built from the API's structured article detail. The presenter fills the page
 * list; its callbacks toggle loading, offline and content states and ask for the menu to be
 * rebuilt after a bookmark change. Photo and gallery taps open full-screen viewers in new
 * activities.
 */
package app.screen;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.base.FragmentConfig;
import app.data.BookmarkModel;
import app.databinding.NativeArticleBinding;
import app.fragment.BaseFragment;
import app.viewmodel.ArticleDetailViewModel;

import com.voanews.voazh.R;

import java.util.ArrayList;

import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Photo;

/**
 * An article whose structured (native) detail the API offers, shown from that detail rather than
 * as a web page: header, text and its galleries; readable offline once stored. Argument
 * "arg_article". Menu: bookmark and share.
 */
public class NativeArticleFragment extends BaseFragment<NativeArticleBinding, ArticleDetailViewModel, ArticleDetailViewModel.ArticleDetailView>
        implements ArticleDetailViewModel.ArticleDetailView {

    @Override
    public FragmentConfig createLayoutConfig() {
        return new FragmentConfig(R.layout.fragment_native_article, getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The article's parts are laid out as one vertical list.
        getBinding().articlePages.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_article_detail, menu);
        // The menu reflects the current bookmark state. refreshBookmarkState invalidates the menu,
        // so this runs again after each toggle and swaps which item is visible.
        boolean bookmarked = BookmarkModel.isArticleBookmarked(getViewModel().getArticle());
        menu.findItem(R.id.menu_article_detail_add_to_bookmarks).setVisible(!bookmarked);
        menu.findItem(R.id.menu_article_detail_remove_from_bookmarks).setVisible(bookmarked);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both bookmark items call the same toggle, which decides whether to add or remove.
        if (item.getItemId() == R.id.menu_article_detail_add_to_bookmarks || item.getItemId() == R.id.menu_article_detail_remove_from_bookmarks) {
            getViewModel().toggleBookmark();
            return true;
        } else if (item.getItemId() == R.id.menu_article_detail_share) {
            getViewModel().shareArticle();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showContent() {
        // Showing content switches the stateful layout to its content view.
        getStatefulLayout().showContent();
    }

    @Override
    public void showOffline() {
        // Offline, error, loading and progress calls are skipped while no host activity is
        // attached.
        if (getHostActivity() != null) {
            getHostActivity().showOfflineBar();
        }
    }

    @Override
    public void hideError() {
        if (getHostActivity() != null) {
            getHostActivity().hideOfflineBar();
        }
    }

    @Override
    public void showLoading() {
        if (getHostActivity() != null) {
            getHostActivity().showProgress();
        }
    }

    @Override
    public void hideLoading() {
        if (getHostActivity() != null) {
            getHostActivity().hideProgress();
        }
    }

    @Override
    public boolean canNavigateBack() {
        // Back navigation is allowed only while the fragment is attached to an activity.
        return getActivity() != null;
    }

    @Override
    public void refreshBookmarkState() {
        if (getActivity() != null) {
            // Rebuilding the options menu makes onCreateOptionsMenu read the new bookmark state.
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void updateBookmark(Bookmark bookmark) {
        if (getHostActivity() != null) {
            // The call is skipped while no host activity is attached.
            getHostActivity().downloadBookmarkIfAllowed(bookmark);
        }
    }

    @Override
    public void openArticle(Article article) {
        getHostActivity().openArticle(article);
    }

    /**
     * The full-screen pager of all the article's photos, at this one.
     */
    @Override
    public void openPhotoView(Article parentArticle, Photo photo) {
        // buildArgs stores the article's photos under "arg_photos". The loop then sets
        // "arg_position" to the tapped photo's index: for ids 11, 42 and 7 with 42 tapped, the
        // position is 1. If no id matches, the position buildArgs stored is kept; if several
        // match, the last one wins.
        Bundle args = PhotoDetailFragment.buildArgs(parentArticle, 0, 0);
        ArrayList<Photo> photos = args.getParcelableArrayList("arg_photos");
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).getId() == photo.getId()) {
                args.putInt("arg_position", i);
            }
        }
        // The pager opens full screen with the full-content layout, up navigation and the dark
        // theme.
        startActivity(SimpleFragmentActivity.builder(getActivity(), PhotoDetailFragment.class)
                .layout(R.layout.activity_simple_fragment_fullcontent).setFullScreen(true)
                .setArguments(args).homeAsUp(true).theme(R.style.AppTheme_DarkTheme).build());
    }

    /**
     * The grid of the article's gallery at that place in its list of galleries.
     */
    @Override
    public void openGalleryView(Article parentArticle, int position) {
        // position indexes the article's gallery list, and only that gallery's id is passed on, so
        // it must be a valid index into that list.
        startActivity(SimpleFragmentActivity.builder(getActivity(), PhotoGalleryFragment.class)
                .setArguments(PhotoGalleryFragment.buildArgs(parentArticle, true, parentArticle.getGalleryList().get(position).getId()))
                .homeAsUp(true).theme(R.style.AppTheme_DarkTheme).build());
    }

    @Override
    public ToolbarConfig.Screens getToolbarConfig() {
        // Uses the article-detail toolbar preset.
        return ToolbarConfig.Screens.ARTICLE_DETAIL;
    }

    @Override
    public void initToolbar() {
    }
}
