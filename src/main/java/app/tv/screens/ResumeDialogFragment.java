package app.tv.screens;

import android.content.Intent;
import android.os.Bundle;

import androidx.leanback.app.f_2;
import androidx.leanback.widget.u_2.a_2;
import androidx.leanback.widget.v_2;

import com.voanews.voazh.R;

import java.util.List;

import logging.Logger;
import org.pritetix.leanback.activity.PlaybackActivity;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.analytics.AnalyticsHelper;
import player.AppSession;

public class ResumeDialogFragment extends f_2 {

    private Media media;

    /**
     * Every action built here gets the same fixed flag value; only the id and label differ between
     * calls.
     */
    private void addResumeAction(List<v_2> actions, long actionId, String actionTxt) {
        actions.add(new v_2.a_2(requireActivity().getBaseContext())
                    .e(actionId)
                    .g(actionTxt)
                    .b(0)
                    .h());
    }


    public static ResumeDialogFragment newInstance(Bundle args) {
        final ResumeDialogFragment fragment = new ResumeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void a2(List<v_2> list, Bundle bundle) {
        // Ids 1 and 2 must stay in step with the numbers tested in h2. Any other id would still
        // open playback, but without starting it first.
        addResumeAction(list, 1L, getString(R.string.tv_continue_watching_resume));
        addResumeAction(list, 2L, getString(R.string.tv_continue_watching_from_beginning));
    }

    @Override
    public a_2 f2(Bundle bundle) {
        return new a_2(media.getTitle(), media.getIntroduction(), "",  null);
    }

    @Override
    public void h2(v_2 action) {
        // A null action starts nothing and only calls the fragment manager.
        if (action != null) {
            if (action.c() == 1) {
                AnalyticsHelper.trackResumeWatching(media);
                // Analytics is recorded before playback starts, for both choices.
                AppSession.getInstance().startPlayback(media, media.getProgressInMillsWithLimitBeforeEnd());
            } else if (action.c() == 2) {
                AnalyticsHelper.trackWatchFromBeginning(media);
                AppSession.getInstance().startPlayback(media, 0);
            }
            // The host activity is finished after launching playback, so Back from playback does
            // not return to this dialog.
            startActivity(new Intent(requireActivity(), PlaybackActivity.class));
            requireActivity().finish();
        } else {
            getFragmentManager().Z0();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without "arg_media", media stays null and the host activity is asked to finish.
        if (args != null && args.containsKey("arg_media")) {
            media = args.getParcelable("arg_media");
        } else {
            Logger.error("There is no media supplied to decide its watch state");
            requireActivity().finish();
        }
    }
}
