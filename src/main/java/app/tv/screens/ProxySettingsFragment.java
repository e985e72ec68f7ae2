package app.tv.screens;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.leanback.app.f_2;
import androidx.leanback.widget.u_2.a_2;
import androidx.leanback.widget.v_2;

import com.voanews.voazh.R;

import java.util.List;

import org.pritetix.RfeApplication;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.proxy.ProxyConnection;

public class ProxySettingsFragment extends f_2 {

    private void addProxyAction(List<v_2> actions, long actionId, String title, boolean selected) {
        actions.add((new v_2.a_2(requireActivity().getBaseContext())
                .e(actionId)
                .g(title)
                .c(selected)
                .b(10))
                .h());
    }

    @Override
    public void a2(List<v_2> list, Bundle bundle) {
        // Only AUTO and OFF are listed. Each is checked only when it equals the stored
        // ProxyConnection.
        final ProxyConnection selected = PreferenceUtils.getProxyConnection();
        final ProxyConnection auto = ProxyConnection.AUTO;
        addProxyAction(list, auto.getValue(), auto.getTitle(requireContext()), auto.equals(selected));
        final ProxyConnection onOff = ProxyConnection.OFF;
        addProxyAction(list, onOff.getValue(), onOff.getTitle(requireContext()), onOff.equals(selected));
    }

    @Override
    public a_2 f2(Bundle bundle) {
        final String title = getString(R.string.settings_proxy);
        final String description = getString(R.string.proxy_dialog_comment);
        final Drawable user = c0.f_2.c(getResources(), R.drawable.ic_vpn_key_white_96dp, requireContext().getTheme());
        AnalyticsHelper.trackProxySettingsScreen();
        return new a_2(title, description, "", user);
    }

    @Override
    public void h2(v_2 action) {
        if (action != null) {
            // The new connection is applied before analytics and before the activity finishes.
            RfeApplication.getInstance().getConnectionManager().setProxyConnection(ProxyConnection.fromValue((int) action.c()));
            // NEWNODE and PSIPHON are both reported as proxy on. Every other value is reported as
            // off.
            if(ProxyConnection.fromValue((int) action.c()).equals(ProxyConnection.AUTO)){
                AnalyticsHelper.trackProxyAuto();
            } else if(ProxyConnection.fromValue((int) action.c()).equals(ProxyConnection.NEWNODE)){
                AnalyticsHelper.trackProxyOn();
            } else if(ProxyConnection.fromValue((int) action.c()).equals(ProxyConnection.PSIPHON)){
                AnalyticsHelper.trackProxyOn();
            }else{
                AnalyticsHelper.trackProxyOff();
            }

            // The screen closes right after a choice, so no second choice can be made here.
            requireActivity().finish();
        } else {
            requireActivity().z().Z0();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int i = 0;
        // Focus moves to the entry matching the stored connection, if one is checked.
        for (v_2 action : O1()) {
            if (action.C()) {
                w2(i);
                break;
            }
            ++i;
        }
    }
}
