package app.tv.screens;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.leanback.app.f_2;
import androidx.leanback.widget.u_2.a_2;
import androidx.leanback.widget.v_2;

import com.voanews.voazh.R;

import java.util.List;

import org.pritetix.leanback.utils.AutoPlay;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class AutoPlaySettingsFragment extends f_2 {

    private void addAutoPlayAction(List<v_2> actions, long actionId, String actionTxt, boolean checked) {
        actions.add(new v_2.a_2(requireActivity().getBaseContext())
                .e(actionId)
                .g(actionTxt)
                .b(11)
                .c(checked)
                .h());
    }


    public static AutoPlaySettingsFragment newInstance() {
        return new AutoPlaySettingsFragment();
    }

    @Override
    public void a2(List<v_2> list, Bundle bundle) {
        // Each AutoPlay value becomes one action, with its getValue() as the id. Only the value
        // equal to the stored preference is checked.
        final AutoPlay current = PreferenceUtils.getAutoPlay();
        for (AutoPlay autoPlay : AutoPlay.values()) {
            addAutoPlayAction(list, autoPlay.getValue(), autoPlay.getTitle(requireContext()), autoPlay.equals(current));
        }
    }

    @Override
    public a_2 f2(Bundle bundle) {
        final String title = getString(R.string.media_autoplay);
        final String description = getString(R.string.tv_settings_autoplay_desc);
        final Drawable user = c0.f_2.c(getResources(), R.drawable.ic_repeat_white_96dp, requireContext().getTheme());
        AnalyticsHelper.trackAutoplaySettingsScreen();
        return new a_2(title, description, "", user);
    }

    @Override
    public void h2(v_2 action) {
        if (action != null) {
            // The id is cast to int before fromValue, so AutoPlay values must fit in an int.
            PreferenceUtils.setAutoPlay(AutoPlay.fromValue((int) action.c()));
            AnalyticsHelper.trackAutoplayChanged(AutoPlay.ON.equals(AutoPlay.fromValue((int) action.c())));
            requireActivity().finish();
        } else {
            requireActivity().z().Z0();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int i = 0;
        // Focus moves to the first checked action. If none is checked, w2 is never called and the
        // default stays.
        for (v_2 action : O1()) {
            if (action.C()) {
                w2(i);

                break;
            }
            ++i;
        }
    }
}
