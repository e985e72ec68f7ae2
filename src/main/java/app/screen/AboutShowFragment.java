package app.screen;

import android.os.Bundle;
import android.view.View;

import com.voanews.voazh.R;

import app.base.BaseView;
import app.base.FragmentConfig;
import app.databinding.FragmentAboutShowBinding;
import app.fragment.BaseFragment;
import app.viewmodel.EmptyPresenter;

import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Category;

/**
 * About a show: its name and description.
 */
public class AboutShowFragment extends BaseFragment<FragmentAboutShowBinding, EmptyPresenter, BaseView> {

    public static Bundle createArguments(Category category, boolean isEpisodeNumberVisible) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("arg_category", category);
        arguments.putBoolean("arg_episode_number_visible", isEpisodeNumberVisible);
        return arguments;
    }

    @Override
    public ToolbarConfig.Screens getToolbarConfig() {
        return ToolbarConfig.Screens.VIDEO_SHOW_DETAIL;
    }

    @Override
    public void initToolbar() {
    }

    @Override
    public FragmentConfig createLayoutConfig() {
        return new FragmentConfig(R.layout.fragment_about_show, getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Category category = requireArguments().getParcelable("arg_category");
        getBinding().showName.setText(category.getName());
        getBinding().showDescription.setText(category.getDescription());
        if (getHostActivity() != null) {
            getHostActivity().setToolbarTitle(getString(R.string.about_show_title));
        }
    }
}
