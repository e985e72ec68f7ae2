package app.screen;

import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.voanews.voazh.R;

import app.base.FragmentConfig;
import app.databinding.RefreshableListBinding;
import app.fragment.BaseFragment;
import app.viewmodel.CategoryListPresenter;

import org.pritetix.activity.AboutShowPageActivity;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Category;

/**
 * The audio shows of a media category (CategoryListPresenter): the shows followed ("my shows")
 * or all shows. A show opens its page, a long tap its "about the show" page.
 */
public class AudioCategoryShowsFragment extends BaseFragment<RefreshableListBinding, CategoryListPresenter, CategoryListPresenter.CategoryListView>
        implements CategoryListPresenter.CategoryListView, SwipeRefreshLayout.OnRefreshListener {

    public static Bundle newArguments(String mediaCategory, boolean isMyShows) {
        return CategoryShowsFragment.newArguments(mediaCategory, isMyShows);
    }

    @Override
    public FragmentConfig createLayoutConfig() {
        return new FragmentConfig(R.layout.refreshable_list, getContext());
    }

    @Override
    public ToolbarConfig.Screens getToolbarConfig() {
        return ToolbarConfig.Screens.AUDIO;
    }

    @Override
    public void initToolbar() {
        getBinding().listView.smoothScrollToPosition(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBinding().refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        getViewModel().refresh();
    }

    @Override
    public void setTitle(String title) {
        requireActivity().setTitle(title);
    }

    @Override
    public void openCategory(Category category) {
        startActivity(SimpleFragmentActivity.builder(requireActivity(), AudioShowDetailFragment.class)
                .setArguments(AudioShowDetailFragment.newArguments(category))
                .withToolbar(true)
                .theme(R.style.AppTheme_DarkTheme)
                .build());
    }

    @Override
    public void openCategoryStream(Category category) {
        startActivity(AboutShowPageActivity.builder(requireActivity(), AboutShowFragment.class)
                .setArguments(AboutShowFragment.newArguments(category, true))
                .setTranslucent(true).setFullScreen(true)
                .build());
    }

    @Override
    public void openPosition(int position) {
    }

    /** The shows came from the server. */
    @Override
    public void showContent() {
        if (getHostActivity() != null) getHostActivity().hideOfflineBar();
    }

    /** The shows came from the cache because the network failed. */
    @Override
    public void showCachedContent() {
        if (getHostActivity() != null) getHostActivity().showOfflineBar();
    }
}
