/*
 * Drives the screen shown when a video ends. It shows the session's current and next media, counts
 * down with the player's remaining seconds, and then starts the next media in the fullscreen
 * player. A PlayerListener, added in onResume and removed in onPause, feeds aspect ratio,
 * first-frame and buffering state to bound fields, and it skips ahead on a source error. Button
 * labels, analytics names and the back destination are chosen from the session's section. All
 * navigation goes through the shared AppSession singleton, which holds the current media, the next
 * media and the player.
 */
package app.playback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.databinding.ObservableField;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.voanews.voazh.R;

import java.util.concurrent.TimeUnit;

import org.pritetix.leanback.activity.LeanbackActivity;
import org.pritetix.leanback.activity.PlaybackActivity;
import org.pritetix.leanback.activity.SimpleFragmentActivity;
import org.pritetix.leanback.activity.VideoDetailActivity;
import org.pritetix.leanback.fragment.LeanbackPlaybackFragment;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.DateUtils;
import org.pritetix.utils.ResourceUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

import logging.Logger;

import app.base.BasePresenter;
import app.base.BaseView;

import player.AppSession;

import listeners.PlayerListener;

/**
 * Screen displayed when video is over.
 * It provides selection between two buttons:
 * 1. to go back to previous screen and
 * 2. to open the video detail
 */
public class VideoEndViewModel extends BasePresenter<VideoEndViewModel.VideoEndView> {

    /**
     * One-second tick of the countdown.
     */
    private static final long oneSecondMillis = TimeUnit.SECONDS.toMillis(1);

    public final ObservableField<Media> currentMedia = new ObservableField<>();
    public final ObservableField<Media> nextMedia = new ObservableField<>();

    public final ObservableField<String> nextDateText = new ObservableField<>();
    /**
     * Stays empty until the first countdown tick, one second after resume.
     */
    public final ObservableField<String> countdownText = new ObservableField<>("");
    public final ObservableField<String> backButtonText = new ObservableField<>();
    public final ObservableField<String> detailButtonText = new ObservableField<>();

    /**
     * Reset to false on each resume and set true when the player renders its first frame.
     */
    public final ObservableField<Boolean> firstFrameShown = new ObservableField<>();
    public final ObservableField<Boolean> buffering = new ObservableField<>();

    /**
     * Created in onCreate with no looper argument, so it posts to the looper of the thread that
     * ran onCreate.
     */
    private Handler handler;

    /**
     * The localized label followed by ":", used as a String.format pattern with the remaining
     * seconds as its one argument.
     */
    private String countdownFormat;

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Each tick shows the seconds the player reports as left; for example, readings of 3,
            // 2 and 1 show those values, and the tick that reads 1 also plays the next media if
            // the screen is active.
            long remainingSeconds = AppSession.getInstance().getRemainingSeconds();
            countdownText.set(String.format(countdownFormat, remainingSeconds));
            if (remainingSeconds <= 1 && isActive()) {
                playNextAndExit();
            }
            // Reposts on every tick, so the task runs until onPause removes it.
            handler.postDelayed(this, oneSecondMillis);
        }
    };

    private PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, int rotationDegrees, float pixelRatio) {
            // Width over height as a float; for example, 1920x1080 gives about 1.778.
            getView().setAspectRatio(width / (float) height);
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Only source errors skip to the next media; other error types are ignored here.
            if (error.type == ExoPlaybackException.TYPE_SOURCE) {
                Logger.logException(error, "Source error - %s", error.getMessage());
                playNextAndExit();
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            firstFrameShown.set(true);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            // Loading alone shows no spinner: the player's state decides, as below.
            onPlayerStateChanged(AppSession.getInstance().getPlayer().getPlayWhenReady(), AppSession.getInstance().getPlayer().getPlaybackState());
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // The spinner shows only while buffering with play requested; buffering while paused
            // shows none.
            buffering.set(playbackState == Player.STATE_BUFFERING && playWhenReady);
        }
    };

    public interface VideoEndView extends BaseView {
        void prepareVideoView();
        void setAspectRatio(float aspectRatio);
        void showDescription(String description);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle extras) {
        super.onCreate(savedInstanceState, extras);
        // The handler and the format must both exist before onResume posts countdownTask, which
        // uses both.
        handler = new Handler();
        countdownFormat = ResourceUtils.getContext().getString(R.string.tv_next_in) + ":";

        setButtonLabels();
    }

    /**
     * Only the back label depends on the section; every branch uses the same detail label.
     */
    private void setButtonLabels() {
        Context context = ResourceUtils.getContext();

        switch (AppSession.getInstance().getSection()) {
            case HOME:
                backButtonText.set(context.getString(R.string.tv_more_featured_button));
                detailButtonText.set(context.getString(R.string.tv_back_to_detail_button));
                break;
            case SAVED:
                backButtonText.set(context.getString(R.string.tv_more_saved_button));
                detailButtonText.set(context.getString(R.string.tv_back_to_detail_button));
                break;
            case SEARCH:
                backButtonText.set(context.getString(R.string.tv_more_searched_button));
                detailButtonText.set(context.getString(R.string.tv_back_to_detail_button));
                break;
            default:
                backButtonText.set(context.getString(R.string.tv_back_to_shows_button));
                detailButtonText.set(context.getString(R.string.tv_back_to_detail_button));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        firstFrameShown.set(false);
        // The listener is added before the view prepares, so first-frame and size events from the
        // player reach the fields.
        AppSession.getInstance().addListener(playerListener);
        getView().prepareVideoView();
        Media current = AppSession.getInstance().getCurrentMedia();
        Media upNext = AppSession.getInstance().getNextMedia();
        if (current == null || upNext == null) {
            // Without both a current and a next media, the screen has nothing to show and closes.
            getActivity().finish();
        } else {
            currentMedia.set(current);
            nextMedia.set(upNext);
            nextDateText.set(DateUtils.formatPubDate(upNext.getPubDate(), getContext()));
            // The first tick runs one second after resume.
            handler.postDelayed(countdownTask, oneSecondMillis);

            // continue playing, unless the media has ended: the countdown then moves on at once
            if (!AppSession.getInstance().isPlaying()
                    && AppSession.getInstance().getPlayer().getPlaybackState() != Player.STATE_ENDED) {
                AppSession.getInstance().play();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the listener and the countdown keeps this paused screen from changing fields or
        // starting the next media.
        AppSession.getInstance().removeListener(playerListener);
        AppSession.getInstance().onViewPaused();
        handler.removeCallbacks(countdownTask);
    }

    /**
     * Returns to the section the video was started from.
     */
    public void backToSection() {
        // Each section gets its own analytics name and target intent; search reuses its activity
        // through FLAG_ACTIVITY_SINGLE_TOP, and the other sections open LeanbackActivity with a
        // section-specific "selected_header" value.
        Intent intent;

        switch (AppSession.getInstance().getSection()) {
            case HOME:
                AnalyticsHelper.trackBackToSection(AppSession.getInstance().getCurrentMedia(), "featured");
                intent = new Intent(getContext(), LeanbackActivity.class);
                intent.putExtra("selected_header", 1);
                break;
            case SAVED:
                AnalyticsHelper.trackBackToSection(AppSession.getInstance().getCurrentMedia(), "saved");
                intent = new Intent(getContext(), LeanbackActivity.class);
                intent.putExtra("selected_header", 4);
                break;
            case SEARCH:
                AnalyticsHelper.trackBackToSection(AppSession.getInstance().getCurrentMedia(), "search");
                intent = SimpleFragmentActivity.createSearchIntent(getContext());
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            default:
                AnalyticsHelper.trackBackToSection(AppSession.getInstance().getCurrentMedia(), "shows");
                intent = new Intent(getContext(), LeanbackActivity.class);
                intent.putExtra("selected_header", 2);
                break;
        }

        // Applied to every branch: the new-task flag allows starting from this context, and
        // clear-top removes activities above an existing instance of the target.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // stop and reset player
        AppSession.getInstance().pause();
        // The player is reset before navigation, so the section screen opens with no media loaded.
        AppSession.getInstance().reset();

        getActivity().startActivity(intent);
    }

    public void stopPlayback() {
        // Only pauses; unlike backToSection, the session is not reset.
        AppSession.getInstance().pause();
    }

    /**
     * Opens the playback screen and closes this one.
     */
    public void launchPlayback(boolean nextScreenShown) {
        Intent intent = new Intent(getActivity(), PlaybackActivity.class);
        // nextScreenShown travels as the next-screen-shown extra. Finishing drops this screen from the
        // back stack.
        intent.putExtra(LeanbackPlaybackFragment.nextScreenShownExtra, nextScreenShown);
        getActivity().startActivity(intent);

        getActivity().finish();
    }

    public void playNextAndExit() {
        // The next media becomes the session's current media before the player screen opens, so
        // PlaybackActivity plays it; this runs from the countdown and from source errors.
        AppSession.getInstance().setCurrentMedia(nextMedia.get());
        if (nextMedia.get() != null) {
            AnalyticsHelper.trackVideoPlay(nextMedia.get());
        }
        launchPlayback(false);
    }

    public void openVideoDetail() {
        // Analytics use the same section names as backToSection.
        switch (AppSession.getInstance().getSection()) {
            case HOME:
                AnalyticsHelper.trackVideoDetailOpened(AppSession.getInstance().getCurrentMedia(), "featured");
                break;
            case SAVED:
                AnalyticsHelper.trackVideoDetailOpened(AppSession.getInstance().getCurrentMedia(), "saved");
                break;
            case SEARCH:
                AnalyticsHelper.trackVideoDetailOpened(AppSession.getInstance().getCurrentMedia(), "search");
                break;
            default:
                AnalyticsHelper.trackVideoDetailOpened(AppSession.getInstance().getCurrentMedia(), "shows");
        }
        // Unlike backToSection, the player is neither paused nor reset, and this screen stays
        // open.
        Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);
    }

    public void showNextIntroduction() {
        // Does nothing until onResume has set the next media.
        if (nextMedia.get() != null) {
            getView().showDescription(nextMedia.get().getIntroduction());
        }
    }
}
