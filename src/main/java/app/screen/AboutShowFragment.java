/*
 * Shows a show's page from the category held by ShowClipsViewModel and forwards play and close
 * taps to that view model, which then calls back through the navigator methods. Both open-player
 * callbacks copy the episodes into a list of Media and hand it to the app's player, wrapped with
 * the show's category. They then ask a BaseActivity host to open the player screen. showNoVideos
 * and showNoAudio show a short snackbar on the page's root view.
 */
package app.screen;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.voanews.voazh.R;

import app.base.FragmentConfig;
import app.databinding.FragmentAboutShowBinding;
import app.fragment.BaseFragment;
import app.viewmodel.ShowClipsViewModel;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.RfeApplication;
import org.pritetix.base.BaseActivity;
import org.pritetix.misc.ItemResult;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.MediaShowWrapper;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;

/**
 * About a show (ShowClipsViewModel): its name and description; play starts the show's clips
 * from the first, close leaves the page.
 */
public class AboutShowFragment extends BaseFragment<FragmentAboutShowBinding, ShowClipsViewModel, ShowClipsViewModel.ShowClipsNavigator>
        implements ShowClipsViewModel.ShowClipsNavigator {

    /**
     * From a show's page: whether it is an audio show picks the clips played.
     */
    public static Bundle newArguments(Category category, boolean isAudio) {
        // Both argument builders store the show under arg_show. This one leaves out the
        // episode-number flag, and createArguments leaves out the audio flag.
        Bundle arguments = new Bundle();
        arguments.putParcelable("arg_show", category);
        arguments.putBoolean("is_audio", isAudio);
        return arguments;
    }

    /**
     * From the home feed, with whether episode numbers show; the show's clips are video clips.
     */
    public static Bundle createArguments(Category category, boolean isEpisodeNumberVisible) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("arg_show", category);
        arguments.putBoolean("is_episode_number_visible", isEpisodeNumberVisible);
        return arguments;
    }

    @Override
    public ToolbarConfig.Screens getToolbarConfig() {
        return ToolbarConfig.Screens.VIDEO_SHOW_DETAIL;
    }

    @Override
    public void initToolbar() {
    }

    @Override
    public FragmentConfig createLayoutConfig() {
        return new FragmentConfig(R.layout.fragment_about_show, getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model's category must be set by now; if it is null, reading its name throws.
        Category category = getViewModel().getCategory().get();
        getBinding().showName.setText(category.getName());
        getBinding().showDescription.setText(category.getDescription());
        getBinding().showPlay.setOnClickListener(v -> getViewModel().onPlay());
        getBinding().showClose.setOnClickListener(v -> getViewModel().onClose());
        // The title is set only when a host activity is present.
        if (getHostActivity() != null) {
            getHostActivity().setToolbarTitle(getString(R.string.about_show_title));
        }
    }

    @Override
    public void openAudioPlayer(Audio first, List<Audio> episodes) {
        // Copying into a new ArrayList lets the typed episode list be passed as List<Media>.
        play(first, new ArrayList<>(episodes));
    }

    @Override
    public void openVideoPlayer(Video first, List<Video> episodes) {
        play(first, new ArrayList<>(episodes));
    }

    private void play(Media first, List<Media> episodes) {
        RfeApplication.getInstance().getPlayer().play(new MediaShowWrapper(first, new ItemResult<>(getViewModel().getCategory().get()), episodes), 0);
        // Outside a BaseActivity, playback still starts but no player screen is opened.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).openMediaPlayer();
        }
    }

    @Override
    public void showNoVideos() {
        // Short snackbars on the root view; they do not block the play or close buttons.
        Snackbar.make(getBinding().getRoot(), R.string.video_show_detail_no_episode_to_watch, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showNoAudio() {
        Snackbar.make(getBinding().getRoot(), R.string.audio_show_detail_no_episode_to_listen, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void close() {
        // Closing finishes the whole hosting activity, not just this fragment.
        requireActivity().finish();
    }
}
