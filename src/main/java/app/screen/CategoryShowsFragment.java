package app.screen;

import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.voanews.voazh.R;

import app.base.FragmentConfig;
import app.databinding.RefreshableListBinding;
import app.fragment.BaseFragment;
import app.viewmodel.CategoryListPresenter2;

import org.pritetix.activity.AboutShowPageActivity;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Category;

/**
 * The video shows of a media category (CategoryListPresenter2): the shows followed ("my shows")
 * or all shows. A show opens its page, a long tap its "about the show" page.
 */
public class CategoryShowsFragment extends BaseFragment<RefreshableListBinding, CategoryListPresenter2, CategoryListPresenter2.CategoryListView>
        implements CategoryListPresenter2.CategoryListView, SwipeRefreshLayout.OnRefreshListener {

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
    public ToolbarConfig.Screens getToolbarConfig() {
        return ToolbarConfig.Screens.VIDEO;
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
        startActivity(SimpleFragmentActivity.builder(requireActivity(), VideoShowDetailFragment.class)
                .setArguments(VideoShowDetailFragment.newArguments(category))
                .withToolbar(true)
                .theme(R.style.AppTheme_DarkTheme)
                .build());
    }

    @Override
    public void openCategoryDetail(Category category) {
        startActivity(AboutShowPageActivity.builder(requireActivity(), AboutShowFragment.class)
                .setArguments(AboutShowFragment.newArguments(category, false))
                .setTranslucent(true).setFullScreen(true)
                .build());
    }

    @Override
    public void onItemClick(int row) {
    }

    /** The shows came from the server. */
    @Override
    public void hideContent() {
        if (getHostActivity() != null) getHostActivity().hideOfflineBar();
    }

    /** The shows came from the cache because the network failed. */
    @Override
    public void showContent() {
        if (getHostActivity() != null) getHostActivity().showOfflineBar();
    }
}
