/*
 * Base for the show-list screens. It builds the argument bundle, inflates the refreshable list
 * layout and sends pull-to-refresh gestures to the subclass's onRefresh. Subclasses call openShow
 * and openAbout to start a show page or the about page in new activities. They call showCached
 * from their presenter callbacks to show or hide the host's offline bar.
 */
package app.screen;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.voanews.voazh.R;

import app.base.BasePresenter;
import app.base.BaseView;
import app.base.FragmentConfig;
import app.databinding.RefreshableListBinding;
import app.fragment.BaseFragment;

import org.pritetix.activity.AboutShowPageActivity;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.model.entity.Category;

/**
 * The shows of a media category ("my shows" or all shows) in a list to pull to refresh: a show
 * opens its page, its details the "about the show" page; a cached list shows the offline bar.
 */
public abstract class BaseShowsFragment<VM extends BasePresenter<V>, V extends BaseView> extends BaseFragment<RefreshableListBinding, VM, V>
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The keys "arg_title" and "arg_my_news" must match the ones used wherever these arguments are
     * read back. The title carries the media category name, and the flag says whether the list is
     * limited to the user's own shows.
     */
    public static Bundle newArguments(String mediaCategory, boolean isMyShows) {
        Bundle arguments = new Bundle();
        arguments.putString("arg_title", mediaCategory);
        arguments.putBoolean("arg_my_news", isMyShows);
        return arguments;
    }

    @Override
    public FragmentConfig createLayoutConfig() {
        return new FragmentConfig(R.layout.refreshable_list, getContext());
    }

    @Override
    public void initToolbar() {
        // The toolbar hook here only scrolls the list back to its first row.
        getBinding().listView.smoothScrollToPosition(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered on every new view, so a recreated view still reports refreshes to this
        // fragment's onRefresh, which subclasses implement.
        getBinding().refreshLayout.setOnRefreshListener(this);
    }

    public void setTitle(String title) {
        requireActivity().setTitle(title);
    }

    /**
     * Starts the given page in its own activity with a toolbar and the dark theme. requireActivity
     * throws IllegalStateException if the fragment is no longer attached.
     */
    void openShow(Class<? extends Fragment> page, Bundle arguments) {
        startActivity(SimpleFragmentActivity.builder(requireActivity(), page)
                .setArguments(arguments)
                .withToolbar(true)
                .theme(R.style.AppTheme_DarkTheme)
                .build());
    }

    /**
     * The about page opens translucent and full screen. isAudio is passed through unchanged into
     * AboutShowFragment's arguments.
     */
    void openAbout(Category category, boolean isAudio) {
        startActivity(AboutShowPageActivity.builder(requireActivity(), AboutShowFragment.class)
                .setArguments(AboutShowFragment.newArguments(category, isAudio))
                .setTranslucent(true).setFullScreen(true)
                .build());
    }

    /** Whether the shows came from the cache because the network failed. */
    void showCached(boolean cached) {
        // With no host activity there is no offline bar to change, so the call does nothing.
        if (getHostActivity() == null) {
            return;
        }
        if (cached) {
            getHostActivity().showOfflineBar();
        } else {
            getHostActivity().hideOfflineBar();
        }
    }
}
