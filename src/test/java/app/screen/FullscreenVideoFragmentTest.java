/*
 * Tests FullscreenVideoFragment as a view of the application's single player rather than a
 * separate one. The first test starts a show on the app's player and then opens the fragment,
 * which must report the same playback URL and title, and pausing through it must pause the app's
 * player. The second test follows the real route: HomeActivity starts MediaPlayerActivity, whose
 * full-screen button starts the fragment's activity. The third records the presenter's buffering
 * and seekable flags when playback starts. Each test stores its activity controller so closeScreen
 * can destroy it.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import app.data.ContentServerTest;
import app.data.MediaRepository;
import app.viewmodel.MediaPlayerPresenter;

import com.google.android.exoplayer2.Player;

import com.voanews.voazh.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.RfeApplication;
import org.pritetix.activity.HomeActivity;
import org.pritetix.activity.MediaPlayerActivity;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.model.entity.MediaShowWrapper;
import org.pritetix.model.entity.Video;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The full-screen player for the video the app plays, as the full player's button opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class FullscreenVideoFragmentTest extends ContentServerTest {

    /**
     * closeScreen uses this without a null check, so every test must set it.
     */
    private ActivityController<SimpleFragmentActivity> controller;
    /**
     * Only the button test sets this, hence the null check in closeScreen.
     */
    private ActivityController<HomeActivity> home;

    @After
    public void closeScreen() {
        controller.pause().stop().destroy();
        if (home != null) {
            home.destroy();
        }
    }

    @Test
    public void playsThePlayingVideoFromItsAddress() throws Exception {
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        // The show wrapper comes from the first clip of list 22, the same clip the other tests
        // use.
        MediaShowWrapper show = MediaRepository.getRelatedShowWrapper(
                MediaRepository.getVideoClips(22).blockingFirst().get(0)).blockingFirst();
        // Playback starts before the screen opens, so the fragment has to attach to media that is
        // already playing.
        RfeApplication.getInstance().getPlayer().play(show, 0);
        // newArguments names no video. The fragment takes what to show from the app's player, and
        // setFullScreen(true) opens the activity in full-screen form.
        Intent intent = SimpleFragmentActivity.builder(RuntimeEnvironment.getApplication(), FullscreenVideoFragment.class)
                .setArguments(FullscreenVideoFragment.newArguments()).setFullScreen(true).build();
        controller = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup();
        SimpleFragmentActivity activity = controller.get();
        FullscreenVideoFragment fragment = (FullscreenVideoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Video video = (Video) show.getMedia();

        // Runs the pending main-looper tasks so the view model has bound to the player before the
        // assertions.
        ShadowLooper.idleMainLooper();

        assertEquals(video.getPlaybackUrl(), fragment.getViewModel().getPlayer().getPlayingUrl());
        assertFalse(fragment.getViewModel().getPlayer().isPaused());
        // The URL is checked by its ending only, the file path on the content server.
        assertTrue(video.getPlaybackUrl().endsWith("/media/video-302.mp4"));
        assertEquals("The Silk Road", ((TextView) activity.findViewById(R.id.fullscreen_video_title)).getText().toString());
        // it is the app's one player: pausing here pauses it
        fragment.getViewModel().getPlayer().pause();
        assertTrue(RfeApplication.getInstance().getPlayer().isPaused());
    }

    @Test
    public void thePlayersFullScreenButtonOpensThePlayingVideo() throws Exception {
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The loop below repeats CategoryScreens.await without its final assertion, polling for up
        // to 400 × 50 ms (20 s) until HomeActivity starts an activity.
        home.get().playMedia(MediaRepository.getVideoClips(22).blockingFirst().get(0), false);
        for (int i = 0; i < 400 && Shadows.shadowOf(home.get()).peekNextStartedActivity() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Builds MediaPlayerActivity from the intent that HomeActivity asked to start.
        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class,
                Shadows.shadowOf(home.get()).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();

        // The full-screen button is expected to start another activity, whose intent is built into
        // the controller next.
        player.findViewById(R.id.fullscreen_button).performClick();

        controller = Robolectric.buildActivity(SimpleFragmentActivity.class, Shadows.shadowOf(player).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FullscreenVideoFragment);
        assertEquals("The Silk Road", ((TextView) controller.get().findViewById(R.id.fullscreen_video_title)).getText().toString());
    }

    @Test
    public void playingEndsBufferingAndLetsTheUserSeek() throws Exception {
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        // The screen opens before playback starts, so the listener can see the flags at the moment
        // the player starts playing.
        controller = Robolectric.buildActivity(SimpleFragmentActivity.class, SimpleFragmentActivity.builder(RuntimeEnvironment.getApplication(),
                FullscreenVideoFragment.class).setArguments(FullscreenVideoFragment.newArguments()).setFullScreen(true).build()).setup();
        MediaPlayerPresenter presenter = ((FullscreenVideoFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).getViewModel();
        // the screen's flags as the player starts playing: the three-second file soon ends
        List<String> flags = new ArrayList<>();
        // The listener is on the underlying player and records the presenter's flags at each
        // playing change. The first entry is the one that matters.
        RfeApplication.getInstance().getPlayer().getPlayer().addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                flags.add("buffering " + presenter.buffering.get() + ", seekable " + presenter.isSeekable.get());
            }
        });

        RfeApplication.getInstance().getPlayer().play(MediaRepository.getRelatedShowWrapper(
                MediaRepository.getVideoClips(22).blockingFirst().get(0)).blockingFirst(), 0);

        // idleMainLooper(50 ms) advances the main looper's clock so player callbacks run. The loop
        // stops at the first recorded change or after 400 rounds.
        for (int i = 0; i < 400 && flags.isEmpty(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // Once playing, the presenter must have cleared buffering and allowed seeking.
        assertEquals("buffering false, seekable true", flags.get(0));
    }
}
