/*
 * Asks, as a leanback guided step, whether to resume a media item from its saved progress or start
 * it from the beginning. onCreate takes the Media from the arg_media parcelable argument, and the
 * activity finishes when it is absent. A choice records analytics, starts playback through
 * AppSession at the matching position, opens the playback activity and finishes this one. A null
 * action pops the parent fragment manager's back stack.
 */
package app.tv.screens;

import android.content.Intent;
import android.os.Bundle;

import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.voanews.voazh.R;

import java.util.List;

import logging.Logger;
import org.pritetix.leanback.activity.PlaybackActivity;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.analytics.AnalyticsHelper;
import player.AppSession;

public class ResumeDialogFragment extends GuidedStepSupportFragment {

    /**
     * Set only in onCreate, and stays null when the arguments lack arg_media.
     */
    private Media media;

    private void addResumeAction(List<GuidedAction> actions, long actionId, String actionTxt) {
        // NO_CHECK_SET makes these plain buttons with no check state.
        actions.add(new GuidedAction.Builder(requireActivity().getBaseContext())
                    .id(actionId)
                    .title(actionTxt)
                    .checkSetId(GuidedAction.NO_CHECK_SET)
                    .build());
    }


    public static ResumeDialogFragment newInstance(Bundle args) {
        final ResumeDialogFragment fragment = new ResumeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateActions(List<GuidedAction> list, Bundle bundle) {
        // Ids 1 and 2 must stay in step with the numbers tested in onGuidedActionClicked. Any other id would still
        // open playback, but without starting it first.
        addResumeAction(list, 1L, getString(R.string.tv_continue_watching_resume));
        addResumeAction(list, 2L, getString(R.string.tv_continue_watching_from_beginning));
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle bundle) {
        // Without media the host is already finishing: the guidance stays empty.
        if (media == null) {
            return super.onCreateGuidance(bundle);
        }
        return new GuidanceStylist.Guidance(media.getTitle(), media.getIntroduction(), "",  null);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (action != null) {
            if (action.getId() == 1) {
                AnalyticsHelper.trackResumeWatching(media);
                // The resume position comes from getProgressInMillsWithLimitBeforeEnd, while
                // option 2 starts at 0 ms.
                AppSession.getInstance().startPlayback(media, media.getProgressInMillsWithLimitBeforeEnd());
            } else if (action.getId() == 2) {
                AnalyticsHelper.trackWatchFromBeginning(media);
                AppSession.getInstance().startPlayback(media, 0);
            }
            // Playback is started in AppSession before the playback activity opens, and this
            // activity then finishes.
            startActivity(new Intent(requireActivity(), PlaybackActivity.class));
            requireActivity().finish();
        } else {
            getParentFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // containsKey is checked first, so a bundle without the key is logged and the host is
        // closed.
        if (args != null && args.containsKey("arg_media")) {
            media = args.getParcelable("arg_media");
        } else {
            Logger.error("There is no media supplied to decide its watch state");
            requireActivity().finish();
        }
    }
}
