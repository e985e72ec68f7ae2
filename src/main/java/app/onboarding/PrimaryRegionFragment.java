/*
 * Builds a plain ListView of region names, one per service of the current service's language,
 * loaded synchronously with blockingFirst when the view is created. A row's position in the list
 * is also its position in services, so a tap maps straight back to the service. Choosing one sets
 * it as the app's service and marks the result OK. The key_is_update argument from createArguments
 * decides whether onboarding is completed and Home started before the activity finishes.
 */
package app.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.voanews.voazh.R;

import app.data.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.RfeApplication;
import org.pritetix.activity.HomeActivity;
import org.pritetix.base.BaseActivity;
import org.pritetix.model.entity.Service;

/**
 * The region: the services of the current language, one of which becomes the app's service.
 * Outside update mode Home opens next.
 */
public class PrimaryRegionFragment extends Fragment {

    public static Bundle createArguments(boolean updateMode) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("key_is_update", updateMode);
        return arguments;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Blocks the thread creating the view until the first list of services arrives.
        List<Service> services = AppConfig.getServices(AppConfig.getCurrentService().asLanguage()).blockingFirst();
        List<String> regions = new ArrayList<>();
        for (Service service : services) {
            regions.add(service.getRegionName());
        }
        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, regions));
        list.setOnItemClickListener((parent, view, position, id) -> onServiceSelected(services.get(position)));
        ((BaseActivity) getActivity()).setToolbarTitle(getString(R.string.select_region_title));
        return list;
    }

    private void onServiceSelected(Service service) {
        RfeApplication.getInstance().setService(service);
        getActivity().setResult(Activity.RESULT_OK);
        // requireArguments throws if the fragment was created without the bundle from
        // createArguments.
        if (!requireArguments().getBoolean("key_is_update")) {
            PrimaryLanguageFragment.completeOnboarding();
            startActivity(new Intent(getContext(), HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        getActivity().finish();
    }
}
