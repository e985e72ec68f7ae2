/*
 * Hosts the next-video screen and implements VideoEndView for its VideoEndViewModel. It attaches
 * itself to the view model once its view exists. Its callbacks register the layout's video view
 * with AppSession, set the video aspect ratio and show a description in a dialog. It has no
 * toolbar, pauses the view model along with the fragment, and lets the home key stop playback.
 */
package app.tv.screens;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.voanews.voazh.R;

import app.base.FragmentConfig;
import app.databinding.PlayerFragmentBinding;
import app.fragment.BaseFragment;
import app.playback.VideoEndViewModel;
import org.pritetix.misc.ToolbarConfig;
import player.AppSession;
import ui.MessageDialog;

public class NextPlaybackFragment extends BaseFragment<PlayerFragmentBinding, VideoEndViewModel, VideoEndViewModel.VideoEndView>
    implements VideoEndViewModel.VideoEndView{


    public static NextPlaybackFragment newInstance() {
        return new NextPlaybackFragment();
    }


    /**
     * Only the home key stops playback. The method always returns false, so the caller keeps
     * handling every key.
     */
    public boolean handleKey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            getViewModel().stopPlayback();
        }
        return false;
    }

    @Override
    public void initToolbar() {
        //No operations
    }

    /**
     * Defined binding resource to be inflated together with corresponding view
     */
    @Override
    public FragmentConfig createLayoutConfig() {
        return new FragmentConfig(R.layout.tv_fragment_next, requireContext());
    }

    @Override
    public ToolbarConfig.Screens getToolbarConfig() {
        // Returns no toolbar screen configuration.
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        getViewModel().onPause();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Attaching after the view exists gives callbacks that use getBinding, such as
        // prepareVideoView and setAspectRatio, a bound layout.
        getViewModel().attachView(this);
    }

    @Override
    public void showDescription(String description) {
        // The dialog is shown through the activity's framework fragment manager, not the support
        // one.
        MessageDialog.newInstance(description).show(requireActivity().getFragmentManager(), MessageDialog.class.getSimpleName());
    }

    @Override
    public void prepareVideoView() {
        AppSession.getInstance().setVideoView(getBinding().videoView);
    }

    @Override
    public void setAspectRatio(float ratio) {
        getBinding().videoView.setVideoWidthHeightRatio(ratio);
    }
}
