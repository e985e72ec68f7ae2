/*
 * Presents one radio-style choice for each AutoPlay value on a leanback guided-step screen, with
 * the stored preference checked and focused. A click writes the chosen value back through
 * PreferenceUtils, reports to analytics whether it is ON and closes the host activity. A null
 * action pops the back stack instead. Each action id carries its option's numeric value, so
 * onGuidedActionClicked maps an id back to its AutoPlay with fromValue.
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

import org.pritetix.leanback.utils.AutoPlay;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class AutoPlaySettingsFragment extends GuidedStepSupportFragment {

    /**
     * Check set 11 groups these actions, so checking one of them unchecks the others in the same
     * set.
     */
    private void addAutoPlayAction(List<GuidedAction> actions, long actionId, String actionTxt, boolean checked) {
        actions.add(new GuidedAction.Builder(requireActivity().getBaseContext())
                .id(actionId)
                .title(actionTxt)
                .checkSetId(11)
                .checked(checked)
                .build());
    }


    public static AutoPlaySettingsFragment newInstance() {
        return new AutoPlaySettingsFragment();
    }

    @Override
    public void onCreateActions(List<GuidedAction> list, Bundle bundle) {
        final AutoPlay current = PreferenceUtils.getAutoPlay();
        for (AutoPlay autoPlay : AutoPlay.values()) {
            // The enum's numeric value becomes the action id. The option equal to the saved
            // preference starts checked.
            addAutoPlayAction(list, autoPlay.getValue(), autoPlay.getTitle(requireContext()), autoPlay.equals(current));
        }
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle bundle) {
        final String title = getString(R.string.media_autoplay);
        final String description = getString(R.string.tv_settings_autoplay_desc);
        final Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_repeat_white_96dp, requireContext().getTheme());
        // Analytics records a screen view each time the guidance is built.
        AnalyticsHelper.trackAutoplaySettingsScreen();
        return new GuidanceStylist.Guidance(title, description, "", icon);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (action != null) {
            PreferenceUtils.setAutoPlay(AutoPlay.fromValue((int) action.getId()));
            // fromValue runs again here, and the event's flag is true only when the chosen option
            // is ON.
            AnalyticsHelper.trackAutoplayChanged(AutoPlay.ON.equals(AutoPlay.fromValue((int) action.getId())));
            requireActivity().finish();
        } else {
            requireActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int i = 0;
        // Focus moves to the first checked action. If none is checked, setSelectedActionPosition is never called and the
        // default stays.
        for (GuidedAction action : getActions()) {
            if (action.isChecked()) {
                setSelectedActionPosition(i);

                break;
            }
            ++i;
        }
    }
}
