/*
 * Recommends an app update on a leanback guided step with two choices. Update opens the app's
 * store page, and remind later stores the current time as the remind time. Both choices finish the
 * activity, while a null action pops the back stack. Title and message come from the arguments,
 * with a default string for whichever is missing.
 */
package app.tv.screens;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.voanews.voazh.R;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.pritetix.utils.PreferenceUtils;

public class UpdateRecommendationFragment extends GuidedStepSupportFragment {

    private void addUpdateAction(List<GuidedAction> actions, long actionId, String title, boolean selected) {
        // Both options share check set 11 and start unchecked.
        actions.add((new GuidedAction.Builder(requireActivity().getBaseContext())
                .id(actionId)
                .title(title)
                .checkSetId(11)
                .checked(selected))
                .build());
    }


    /**
     * Title and message may be null; onCreateGuidance then falls back to the default strings.
     */
    public static UpdateRecommendationFragment newInstance(String title, String message) {
        final UpdateRecommendationFragment fragment = new UpdateRecommendationFragment();
        Bundle arg = new Bundle();
        // putSerializable stores the String as it is, so getString reads it back under the same
        // key.
        arg.putSerializable("ARG_TITLE", title);
        arg.putSerializable("ARG_MESSAGE", message);
        fragment.setArguments(arg);
        return fragment;
    }

    private void onRemindLater() {
        // The remind time is the current epoch time in milliseconds.
        PreferenceUtils.setUpdateRemindTime(new Date().getTime());
        requireActivity().finish();
    }

    private void openStore() {
        final String appPackageName = requireContext().getPackageName();
        try {
            requireContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            requireContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
        // This runs after either branch, so the activity finishes once a store intent has started.
        requireActivity().finish();
    }


    @Override
    public void onCreateActions(List<GuidedAction> list, Bundle bundle) {
        // Ids 0 and 1 must match the switch in onGuidedActionClicked. Any other id does nothing and leaves the screen
        // open.
        addUpdateAction(list, 0L, getString(R.string.recommended_update_update), false);
        addUpdateAction(list, 1L, getString(R.string.recommended_update_remind_later), false);
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle bundle) {
        final Bundle arg = getArguments();
        // Arguments are required here, and a fragment created without newInstance's bundle fails
        // with a NullPointerException.
        Objects.requireNonNull(arg);
        // Each field falls back on its own: a null title with a given message yields the default
        // title and the custom message.
        final String title = arg.getString("ARG_TITLE") != null ? arg.getString("ARG_TITLE") : getString(R.string.recommended_update_alert_title);
        final String description = arg.getString("ARG_MESSAGE") != null ? arg.getString("ARG_MESSAGE") : getString(R.string.recommended_update_alert_desc);
        return new GuidanceStylist.Guidance(title, description, "", null);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (action != null) {
            final int actionId = (int) action.getId();
            switch (actionId) {
                case 0:
                    openStore();
                    break;
                case 1:
                    onRemindLater();
                    break;
            }
        } else {
            requireActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int i = 0;
        // onCreateActions checks neither option, so this loop finds no match and the default
        // selection stays.
        for (GuidedAction action : getActions()) {
            if (action.isChecked()) {
                setSelectedActionPosition(i);
                break;
            }
            ++i;
        }
    }
}
