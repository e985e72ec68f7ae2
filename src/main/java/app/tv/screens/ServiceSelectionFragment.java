package app.tv.screens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.leanback.app.f_2;
import androidx.leanback.widget.u_2.a_2;
import androidx.leanback.widget.v_2;

import com.voanews.voazh.R;

import java.util.List;

import app.playback.ServiceViewModel;
import items.PrimaryServiceItem;
import org.pritetix.leanback.activity.LeanbackActivity;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.ViewModelUtils;
import player.AppSession;
import ui.OptionItemBuilder;

public class ServiceSelectionFragment extends f_2 {

    private ServiceViewModel viewModel;

    private void addServiceAction(List<v_2> actions, PrimaryServiceItem serviceItem) {
        actions.add((new OptionItemBuilder(requireActivity().getBaseContext())
                .setItem(serviceItem)
                .e(serviceItem.service.get().getId())
                .g(serviceItem.title.get())
                .d(serviceItem.description.get())
                .b(11)
                .c(serviceItem.checked.get()))
                .h());
    }

    /**
     * "key_is_update" must match the key ServiceViewModel reads from this Bundle, which it
     * receives unchanged.
     */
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

    private void restartApp() {
        PreferenceUtils.setInitialSetupDone(true);
        // CLEAR_TOP together with NEW_TASK brings LeanbackActivity up in a task of its own. This
        // fragment's activity is then finished.
        startActivity(new Intent(requireContext(), LeanbackActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        requireActivity().finish();
    }

    /**
     * RESULT_OK is set only when the service actually changed. The session reset and restart
     * happen either way.
     */
    private void onServiceChanged(boolean isServiceUpdated) {
        if (isServiceUpdated) {
            requireActivity().setResult(Activity.RESULT_OK);
        }
        AppSession.getInstance().reset();
        restartApp();
    }

    @Override
    public void a2(List<v_2> list, Bundle bundle) {
        // Items with a null service are skipped, because the action id comes from service.getId().
        for (PrimaryServiceItem serviceItem : viewModel.items) {
            if (serviceItem.service.get() != null) {
                addServiceAction(list, serviceItem);
            }
        }
    }

    @Override
    public a_2 f2(Bundle bundle) {
        final String title = getString(R.string.select_primary_service_title);
        final String description = getString(R.string.select_primary_service_description);
        final Drawable user = c0.f_2.c(getResources(), R.drawable.tv_ic_select_primary_region, requireContext().getTheme());
        return new a_2(title, description, "", user);
    }

    @Override
    public void h2(v_2 action) {
        if (action != null) {
            viewModel.onActionClicked(action);
        } else {
            requireActivity().z().Z0();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view model and its observer are registered before super.onCreate. a2 reads
        // viewModel.items, so the view model must exist before anything calls it.
        viewModel = ViewModelUtils.get(this, ServiceViewModel.class, this::createViewModel);
        viewModel.serviceSelected.f(this, this::onServiceChanged);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        int selectedIndex = 0;
        // Focus moves to the first checked service. With none checked, nothing is selected
        // explicitly.
        for (v_2 action : O1()) {
            if (action.C()) {
                w2(selectedIndex);
                break;
            }
            ++selectedIndex;
        }
    }
}
