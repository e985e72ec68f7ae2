/*
 * Offers two proxy choices, AUTO and OFF, as a single-choice leanback guided step, with the stored
 * connection checked and focused. A click sets the chosen ProxyConnection on the application's
 * proxy manager, logs an analytics event for it and finishes the activity. A null action pops the
 * back stack. Action ids are the enum's numeric values, and fromValue decodes them back.
 */
package app.tv.screens;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.core.content.res.ResourcesCompat;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.voanews.voazh.R;

import java.util.List;

import org.pritetix.RfeApplication;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.proxy.ProxyConnection;

public class ProxySettingsFragment extends GuidedStepSupportFragment {

    private void addProxyAction(List<GuidedAction> actions, long actionId, String title, boolean selected) {
        // Check set 10 makes these options mutually exclusive.
        actions.add((new GuidedAction.Builder(requireActivity().getBaseContext())
                .id(actionId)
                .title(title)
                .checked(selected)
                .checkSetId(10))
                .build());
    }

    @Override
    public void onCreateActions(List<GuidedAction> list, Bundle bundle) {
        // Only AUTO and OFF are listed, in that order, and each is checked when it equals the
        // saved connection.
        final ProxyConnection selected = PreferenceUtils.getProxyConnection();
        final ProxyConnection auto = ProxyConnection.AUTO;
        addProxyAction(list, auto.getValue(), auto.getTitle(requireContext()), auto.equals(selected));
        final ProxyConnection off = ProxyConnection.OFF;
        addProxyAction(list, off.getValue(), off.getTitle(requireContext()), off.equals(selected));
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle bundle) {
        final String title = getString(R.string.settings_proxy);
        final String description = getString(R.string.proxy_dialog_comment);
        final Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_vpn_key_white_96dp, requireContext().getTheme());
        AnalyticsHelper.trackProxySettingsScreen();
        return new GuidanceStylist.Guidance(title, description, "", icon);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (action != null) {
            // The connection is applied before analytics is told. The same id is decoded again for
            // each comparison.
            RfeApplication.getInstance().getProxyManager().setConnection(ProxyConnection.fromValue((int) action.getId()));
            // AUTO maps to the auto event, NEWNODE and PSIPHON both map to the on event, and every
            // other value, such as OFF, maps to the off event.
            if(ProxyConnection.fromValue((int) action.getId()).equals(ProxyConnection.AUTO)){
                AnalyticsHelper.trackProxyAuto();
            } else if(ProxyConnection.fromValue((int) action.getId()).equals(ProxyConnection.NEWNODE)){
                AnalyticsHelper.trackProxyOn();
            } else if(ProxyConnection.fromValue((int) action.getId()).equals(ProxyConnection.PSIPHON)){
                AnalyticsHelper.trackProxyOn();
            }else{
                AnalyticsHelper.trackProxyOff();
            }

            requireActivity().finish();
        } else {
            requireActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int i = 0;
        // Focus starts on the checked choice. If neither matches the stored connection, no
        // position is set.
        for (GuidedAction action : getActions()) {
            if (action.isChecked()) {
                setSelectedActionPosition(i);
                break;
            }
            ++i;
        }
    }
}
