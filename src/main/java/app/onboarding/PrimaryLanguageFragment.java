package app.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.voanews.voazh.R;

import app.base.FragmentConfig;
import app.data.AppConfig;
import app.data.LanguageModel;
import app.databinding.ButtonListBinding;
import app.fragment.BaseFragment;
import app.viewmodel.LanguageSelectViewModel;

import org.pritetix.activity.HomeActivity;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.utils.PreferenceUtils;

/**
 * The app's primary language: the list of languages, one of which is picked and confirmed. A
 * language with several services then asks for the region, one with a single service opens Home.
 *
 * @see app.viewmodel.LanguageSelectViewModel
 */
public class PrimaryLanguageFragment extends BaseFragment<ButtonListBinding, LanguageSelectViewModel, LanguageSelectViewModel.LanguageSelectView> implements LanguageSelectViewModel.LanguageSelectView {

    /**
     * @param isUpdate      the language is changed (from settings), not chosen for the first time
     * @param isPreselected the current language is picked at once and its services loaded
     */
    public static Bundle createArguments(boolean isUpdate, boolean isPreselected) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("key_is_update", isUpdate);
        arguments.putBoolean("KEY_IS_PRESELECTED", isPreselected);
        return arguments;
    }

    /**
     * The first start ends on Home: the primary language joins the selected languages, whose
     * categories My News lists, and the onboarding is completed.
     */
    static void completeOnboarding() {
        LanguageModel.addSelectedLanguage(AppConfig.getCurrentService().asLanguage()).blockingFirst();
        PreferenceUtils.setOnboardingCompleted(true);
    }

    @Override
    public ToolbarConfig.Screens getToolbarConfig() {
        return ToolbarConfig.Screens.SELECT_LANGUAGES;
    }

    @Override
    public void initToolbar() {
    }

    @Override
    public FragmentConfig createLayoutConfig() {
        return new FragmentConfig(R.layout.button_list, getContext());
    }

    @Override
    public void showServiceChooser(boolean updateMode) {
        startActivity(SimpleFragmentActivity.builder(getContext(), PrimaryRegionFragment.class)
                .setArguments(PrimaryRegionFragment.createArguments(updateMode))
                .homeAsUp(true)
                .layout(R.layout.activity_simple_fragment_onboarding)
                .build());
        getParentActivity().finish();
    }

    /**
     * The service was saved: whoever opened this screen shows the new one.
     */
    @Override
    public void setResultOk() {
        getParentActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void openHome(boolean updateMode) {
        if (!updateMode) {
            completeOnboarding();
        }
        startActivity(new Intent(getContext(), HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        getParentActivity().finish();
    }
}
