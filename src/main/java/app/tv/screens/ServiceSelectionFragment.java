/*
 * Lists primary services from a ServiceViewModel as a single-choice leanback guided step, with the
 * checked service focused on resume. Clicks go to the view model. When it emits serviceSelected,
 * the activity result is set to OK if the flag is true, the shared AppSession is reset, initial
 * setup is marked done and the main leanback activity is launched before this one finishes.
 * createArguments packs the isUpdate flag, and getArguments passes it to the view model's
 * constructor.
 */
package app.tv.screens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.core.content.res.ResourcesCompat;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.voanews.voazh.R;

import java.util.List;

import app.playback.ServiceViewModel;
import items.PrimaryServiceItem;
import org.pritetix.leanback.activity.LeanbackActivity;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.ViewModelUtils;
import player.AppSession;
import ui.OptionItemBuilder;

public class ServiceSelectionFragment extends GuidedStepSupportFragment {

    private ServiceViewModel viewModel;

    private void addServiceAction(List<GuidedAction> actions, PrimaryServiceItem serviceItem) {
        // The action id is the service's id, and the item travels with the action through
        // OptionItemBuilder. Title, description and check state are copied once, at build time, in
        // check set 11.
        actions.add((new OptionItemBuilder(requireActivity().getBaseContext())
                .setItem(serviceItem)
                .id(serviceItem.service.get().getId())
                .title(serviceItem.title.get())
                .description(serviceItem.description.get())
                .checkSetId(11)
                .checked(serviceItem.checked.get()))
                .build());
    }

    public static Bundle createArguments(boolean isUpdate) {
        Bundle args = new Bundle();
        args.putBoolean("key_is_update", isUpdate);
        return args;
    }

    private ServiceViewModel createViewModel() {
        return new ServiceViewModel(getArguments());
    }

    public static ServiceSelectionFragment newInstance(boolean isUpdate) {
        Bundle bundle = ServiceSelectionFragment.createArguments(isUpdate);
        final ServiceSelectionFragment fragment = new ServiceSelectionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Setup is marked done before the main leanback activity is started with CLEAR_TOP and
     * NEW_TASK, and then this activity finishes.
     */
    private void restartApp() {
        PreferenceUtils.setInitialSetupDone(true);
        startActivity(new Intent(requireContext(), LeanbackActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        requireActivity().finish();
    }

    private void onServiceChanged(boolean isServiceUpdated) {
        // RESULT_OK is set only for a true flag. With false the result is left as it was, but the
        // session reset and the restart run in both cases.
        if (isServiceUpdated) {
            requireActivity().setResult(Activity.RESULT_OK);
        }
        AppSession.getInstance().reset();
        restartApp();
    }

    @Override
    public void onCreateActions(List<GuidedAction> list, Bundle bundle) {
        for (PrimaryServiceItem serviceItem : viewModel.items) {
            // Items whose service is null are skipped, because addServiceAction reads the service
            // id.
            if (serviceItem.service.get() != null) {
                addServiceAction(list, serviceItem);
            }
        }
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle bundle) {
        final String title = getString(R.string.select_primary_service_title);
        final String description = getString(R.string.select_primary_service_description);
        final Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.tv_ic_select_primary_region, requireContext().getTheme());
        return new GuidanceStylist.Guidance(title, description, "", icon);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (action != null) {
            viewModel.onActionClicked(action);
        } else {
            // A null action pops the host activity's support back stack instead of selecting
            // anything.
            requireActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view model and its observer are registered before super.onCreate. onCreateActions
        // reads viewModel.items, so the view model must exist before anything calls it.
        viewModel = ViewModelUtils.get(this, ServiceViewModel.class, this::createViewModel);
        viewModel.serviceSelected.observe(this, this::onServiceChanged);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        int selectedIndex = 0;
        // Selects the position of the first checked service, and keeps the default when the view
        // model checked none.
        for (GuidedAction action : getActions()) {
            if (action.isChecked()) {
                setSelectedActionPosition(selectedIndex);
                break;
            }
            ++selectedIndex;
        }
    }
}
