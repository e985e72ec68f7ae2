/*
 * Lists the languages from a LanguageViewModel as a single-choice leanback guided step and reacts
 * to the view model's events. Clicks are handed to the view model. Its languageSelected event
 * either restarts the language screen in a fresh task (the update flow) or recreates the activity
 * and pushes the service-selection step. Its recreateEvent recreates the activity, and its
 * exitEvent marks setup done and relaunches the main leanback activity. The arguments carry the
 * update and preselection flags that are passed to the view model.
 */
package app.tv.screens;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.core.content.res.ResourcesCompat;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.voanews.voazh.R;

import java.util.List;

import app.playback.LanguageViewModel;
import items.ServiceItem;
import org.pritetix.leanback.activity.GuidedStepActivity;
import org.pritetix.leanback.activity.LeanbackActivity;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.ViewModelUtils;
import player.AppSession;
import ui.OptionItemBuilder;

public class LanguageSelectionFragment extends GuidedStepSupportFragment {

    private LanguageViewModel viewModel;

    private void addLanguageAction(List<GuidedAction> actions, ServiceItem languageItem) {
        // The item travels with the action through OptionItemBuilder, and the action id is the
        // language id. Title, description and check state are read from the item once, at build
        // time, in check set 11.
        actions.add((new OptionItemBuilder(requireActivity().getBaseContext())
                .setItem(languageItem)
                .id(languageItem.getLanguage().getId())
                .title(languageItem.title.get())
                .description(languageItem.description.get())
                .checkSetId(11)
                .checked(languageItem.checked.get()))
                .build());
    }

    /**
     * The two keys differ in case. This bundle reaches the view model through getArguments, so any
     * reader needs these exact strings.
     */
    public static Bundle createArguments(boolean isUpdate, boolean isPreselected) {
        Bundle args = new Bundle();
        args.putBoolean("key_is_update", isUpdate);
        args.putBoolean("KEY_IS_PRESELECTED", isPreselected);
        return args;
    }

    private LanguageViewModel createViewModel() {
        return new LanguageViewModel(getArguments());
    }

    private void onRecreateRequested(Void ignoredVoid) {
        recreateActivity();
    }

    private void onExitRequested(Void ignoredVoid) {
        exitApp();
    }

    public static LanguageSelectionFragment newInstance(boolean isUpdate, boolean isPreselected) {
        Bundle bundle = LanguageSelectionFragment.createArguments(isUpdate, isPreselected);
        final LanguageSelectionFragment fragment = new LanguageSelectionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void restartApp() {
        PreferenceUtils.setInitialSetupDone(true);
        // CLEAR_TOP with NEW_TASK brings the main leanback activity to the front and clears the
        // activities above it; this one then finishes.
        startActivity(new Intent(requireContext(), LeanbackActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        requireActivity().finish();
    }

    private void exitApp() {
        restartApp();
    }

    private void handleLanguageChange(boolean isUpdate) {
        if (isUpdate) {
            noOp();
            // NEW_TASK with CLEAR_TASK clears the current task, so the language screen started
            // here becomes its only activity.
            Intent intent = GuidedStepActivity.createSelectLanguageIntent(requireContext(), false, true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            requireActivity().finish();
        } else {
            recreateActivity();
           // Recreate is requested first, and then the service-selection step, with isUpdate
           // false, is added through this fragment manager.
           GuidedStepSupportFragment.add(requireFragmentManager(), ServiceSelectionFragment.newInstance(false));
        }
    }

    @Override
    public void onCreateActions(List<GuidedAction> list, Bundle bundle) {
        for (ServiceItem languageItem : viewModel.items) {
            // Items without a language are skipped, since addLanguageAction reads the language id.
            if (languageItem.getLanguage() != null) {
                addLanguageAction(list, languageItem);
            }
        }
    }

    public void recreateActivity() {
        requireActivity().recreate();
        // Besides recreating the host, this clears the shared AppSession state through reset.
        AppSession.getInstance().reset();
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle bundle) {
        final String title = getString(R.string.select_language_title);
        final String description = getString(R.string.select_language_title);
        final Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.tv_ic_select_language_image, requireActivity().getTheme());
        return new GuidanceStylist.Guidance(title, description, "", icon);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (action != null) {
            viewModel.onActionClicked(action);
        } else {
            requireActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view model and its observers are set before super.onCreate. onCreateActions reads
        // viewModel.items, so the view model must exist before anything calls it.
        viewModel = ViewModelUtils.get(this, LanguageViewModel.class, this::createViewModel);
        viewModel.languageSelected.observe(this, this::handleLanguageChange);
        viewModel.recreateEvent.observe(this, this::onRecreateRequested);
        viewModel.exitEvent.observe(this, this::onExitRequested);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        int selectedIndex = 0;
        // Moves focus to the language the view model marked checked, if there is one.
        for (GuidedAction action : getActions()) {
            if (action.isChecked()) {
                setSelectedActionPosition(selectedIndex);
                break;
            }
            ++selectedIndex;
        }
    }

    private void noOp() {
    }
}
