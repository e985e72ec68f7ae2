/*
 * Shows the language list in a recycler view under an app bar that follows scrolling, and hands
 * confirmation over to the category selection screen. The view model calls openCategorySelection,
 * which logs the confirmation, starts the categories screen and finishes this activity.
 */
package app.screen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.voanews.voazh.R;

import app.listener.AppBarScrollListener;
import app.base.FragmentConfig;
import app.databinding.LanguageSelectBinding;
import app.fragment.BaseFragment;
import app.viewmodel.SelectLanguagesViewModel;

import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.utils.ResourceUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class LanguageSelectFragment extends BaseFragment<LanguageSelectBinding, SelectLanguagesViewModel, SelectLanguagesViewModel.LanguagesView> implements SelectLanguagesViewModel.LanguagesView {

    public void finishActivity() {
        getParentActivity().finish();
    }

    @Override
    public ToolbarConfig.Screens getToolbarConfig() {
        return ToolbarConfig.Screens.SELECT_LANGUAGES;
    }

    @Override
    public void openCategorySelection() {
        AnalyticsHelper.trackLanguagesConfirmed();
        // Opens the category screen in a settings-layout activity with an up arrow and no logo,
        // under request code 99, then finishes this activity so the category screen takes its
        // place.
        startActivityForResult(SimpleFragmentActivity
                .builder(getContext(), CategoriesSelectFragment.class)
                .homeAsUp(true)
                .setLogoVisible(false)
                .layout(R.layout.activity_simple_fragment_settings)
                .build(), 99);
        finishActivity();
    }

    @Override
    public void initToolbar() {
        getBinding().recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public FragmentConfig createLayoutConfig() {
        return new FragmentConfig(R.layout.fragment_select_languages, getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getHostActivity() != null) {
            getHostActivity().setToolbarTitle(ResourceUtils.getString(R.string.settings_general_languages));
        }
        getHostActivity().applyToolbarStyle();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sets RESULT_OK as soon as the view exists, so the caller gets OK however the screen is
        // left.
        getParentActivity().setResult(Activity.RESULT_OK);
        AnalyticsHelper.trackSelectLanguagesScreen();
        getBinding().recyclerView.addOnScrollListener(new AppBarScrollListener(null, getBinding().appBarLayout));
    }
}
