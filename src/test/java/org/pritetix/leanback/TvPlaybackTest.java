/*
 * Drives the TV detail pages, playback, up-next screen and guided steps under Robolectric against
 * the content server from ContentServerTest, with AppSession as the player state the tests share
 * and endSession resets and releases after each one. Navigation follows the app's own intents:
 * openHomeCard clicks a Home item through the rows' click listener, and next takes the activity
 * that click started, stops the current one and builds the new one. findCard and clickAction find
 * views and actions by title, so tests click what a user would. Most waits go through await, while
 * the up-next test advances the looper clock with idleFor.
 */
package org.pritetix.leanback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.data.ContentServerTest;
import app.tv.screens.SavedFragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import app.data.ConfigRepository;
import app.data.MediaRepository;

import com.google.android.exoplayer2.SimpleExoPlayer;

import com.voanews.voazh.R;

import io.paperdb.Paper;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.leanback.activity.AudioDetailActivity;
import org.pritetix.leanback.activity.GuidedStepActivity;
import org.pritetix.leanback.activity.LeanbackActivity;
import org.pritetix.leanback.activity.PlaybackActivity;
import org.pritetix.leanback.activity.VideoDetailActivity;
import org.pritetix.leanback.fragment.LeanbackPlaybackFragment;
import org.pritetix.leanback.model.MediaType;
import org.pritetix.leanback.utils.AutoPlay;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.PreferenceUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import audio.AudioClipAdapter.AudioItem;

import player.AppSession;

import screens.AudioDetailFragment;
import screens.VideoDetailFragment;

/**
 * The TV video detail, up-next screen and guided steps against the local content server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class TvPlaybackTest extends ContentServerTest {

    @After
    public void endSession() {
        // AppSession is a singleton, so without this reset and release its player and playlist
        // would carry into the next test.
        AppSession.getInstance().reset();
        AppSession.getInstance().release();
    }

    /**
     * Searches the view tree depth first and returns the first ImageCardView whose title text
     * equals the given title, or null if none matches.
     */
    private static View findCard(View view, String title) {
        if (view instanceof ImageCardView && title.equals(((ImageCardView) view).getTitleText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View card = findCard(((ViewGroup) view).getChildAt(i), title);
                if (card != null) {
                    return card;
                }
            }
        }
        return null;
    }

    /**
     * Uses the guided step currently shown and clicks the item view of the first action whose
     * title matches, so the step's own click handling runs; contentEquals compares a String with
     * the CharSequence title, and an AssertionError naming the title is thrown when no action
     * matches.
     */
    private static void clickAction(FragmentActivity activity, String title) {
        GuidedStepSupportFragment step = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(activity.getSupportFragmentManager());
        List<GuidedAction> actions = step.getActions();
        for (int i = 0; i < actions.size(); i++) {
            if (title.contentEquals(actions.get(i).getTitle())) {
                step.getActionItemView(i).performClick();
                return;
            }
        }
        throw new AssertionError("No action " + title);
    }

    /**
     * Starts the TV app, clicks the Home card of that title and opens the screen the click starts, the app
     * going to the background as it does.
     */
    private static ActivityController<?> openHomeCard(String title) throws Exception {
        // The intent carries MAIN and the leanback launcher category, as a launch from the TV home
        // screen would.
        ActivityController<LeanbackActivity> home = Robolectric.buildActivity(LeanbackActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)).setup();
        BrowseSupportFragment browse = (BrowseSupportFragment) home.get().getSupportFragmentManager().findFragmentById(R.id.tv_frame_content);
        // clickItem is the await condition: it returns false until the item is in the rows, so the
        // click happens once, as soon as the item has loaded.
        await(() -> clickItem((RowsSupportFragment) browse.getMainFragment(), title));
        return next(home);
    }

    /**
     * Clicks the item of that title in the rows, as the D-pad's centre key does once it is selected.
     */
    private static boolean clickItem(RowsSupportFragment rows, String title) {
        // The adapter can still be null before the rows are set, which just yields false for this
        // poll.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().size(); i++) {
            ListRow row = (ListRow) rows.getAdapter().get(i);
            for (int j = 0; j < row.getAdapter().size(); j++) {
                Object item = row.getAdapter().get(j);
                if (title.equals(item instanceof Media ? ((Media) item).getTitle() : ((Category) item).getName())) {
                    // Null is passed for both view holders, so the listener is expected to use
                    // only the item and the row.
                    rows.getOnItemViewClickedListener().onItemClicked(null, item, null, row);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The screen the activity started, opened while the activity goes to the background.
     */
    private static ActivityController<?> next(ActivityController<?> from) {
        // getNextStartedActivity removes the intent it returns, and with no started activity it
        // returns null and classOf fails.
        Intent started = shadowOf(from.get()).getNextStartedActivity();
        // The old activity is only paused and stopped, not destroyed, as when a new screen covers
        // it.
        from.pause().stop();
        return Robolectric.buildActivity(classOf(started), started).setup();
    }

    /**
     * ClassNotFoundException is wrapped in an AssertionError, so an unknown component fails the
     * test with its cause.
     */
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void homeCardsVideoPlaysOnItsDetailPage() throws Exception {
        openHomeCard("Evening newscast");
        SimpleExoPlayer player = AppSession.getInstance().getPlayer();
        // A position above 0 shows that the player has actually advanced, not just loaded the
        // item.
        await(() -> player.getCurrentPosition() > 0);

        assertEquals(server.url() + "media/video-301.mp4", player.getCurrentMediaItem().playbackProperties.uri.toString());
    }

    @Test
    public void watchedProgressIsKeptAndChoosingTheVideoAgainOffersToResume() throws Exception {
        ActivityController<?> detail = openHomeCard("Evening newscast");
        SimpleExoPlayer player = AppSession.getInstance().getPlayer();
        // Over a second of playback is awaited so there is progress to save when the page is left.
        await(() -> player.getCurrentPosition() > 1000);
        Video video = (Video) AppSession.getInstance().getCurrentMedia();
        // the Home key, then Back
        detail.userLeaving().pause().stop().destroy();
        // Leaving must have stored progress above 0.3 for this video, read back through
        // MediaRepository.
        assertTrue(MediaRepository.getSavedProgress(video) > 0.3f);

        // The same card now opens a guided step instead of playing at once, and clickAction needs
        // it as a FragmentActivity.
        FragmentActivity step = (FragmentActivity) openHomeCard("Evening newscast").get();
        clickAction(step, "Resume");

        // The resume position must equal the value the video computes with its limit before the
        // end.
        assertEquals(video.getProgressInMillsWithLimitBeforeEnd(), AppSession.getInstance().getPlayer().getCurrentPosition());
        assertEquals(PlaybackActivity.class.getName(), shadowOf(step).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoAndClipSavedOnTheirDetailPagesAreListedUnderSaved() throws Exception {
        View saveVideo = openHomeCard("Evening newscast").get().findViewById(R.id.bookmark_button);
        saveVideo.performClick();
        // The button's selected state marks the save as done, which happens asynchronously.
        await(saveVideo::isSelected);
        FragmentActivity audio = (FragmentActivity) openHomeCard("Evening News").get();
        AudioDetailFragment detail = (AudioDetailFragment) audio.getSupportFragmentManager().findFragmentById(R.id.tv_frame_content);
        await(() -> detail.getAdapter().size() > 0);
        // The first clip of the first row is the one that gets saved.
        AudioItem clip = (AudioItem) ((ListRow) detail.getAdapter().get(0)).getAdapter().get(0);
        // The clip click selects it, so the bookmark button below saves this clip and not the
        // show.
        detail.getOnItemViewClickedListener().onItemClicked(null, clip, null, null);
        View saveClip = audio.findViewById(R.id.bookmark_button);
        saveClip.performClick();
        await(saveClip::isSelected);

        // Header index 4 is expected to open the saved list, which the await condition checks by
        // type.
        FragmentActivity home = Robolectric.buildActivity(LeanbackActivity.class, new Intent().putExtra("selected_header", 4)).setup().get();
        BrowseSupportFragment browse = (BrowseSupportFragment) home.getSupportFragmentManager().findFragmentById(R.id.tv_frame_content);
        await(() -> browse.getMainFragment() instanceof SavedFragment && ((SavedFragment) browse.getMainFragment()).getAdapter().size() > 0);

        // Both items are in the first row, in the order in which they were saved.
        ObjectAdapter saved = ((ListRow) ((SavedFragment) browse.getMainFragment()).getAdapter().get(0)).getAdapter();
        assertEquals("Evening newscast", ((Media) saved.get(0)).getTitle());
        assertEquals(clip.getAudio(), saved.get(1));
    }

    @Test
    public void videoDetailListsTheShowsVideosAndPlaysTheChosenOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The category id 21 selects which show's videos the server lists.
        FragmentActivity activity = Robolectric.buildActivity(VideoDetailActivity.class,
                VideoDetailActivity.createIntent(app, new Category(21, "Newscast", null))).setup().get();
        VideoDetailFragment detail = (VideoDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.tv_frame_content);
        // The card view must exist and not only the adapter entry, because the click goes through
        // the view.
        await(() -> detail.getAdapter().size() > 0 && findCard(detail.getView(), "News hour") != null);

        ObjectAdapter videos = ((ListRow) detail.getAdapter().get(0)).getAdapter();
        assertEquals(3, videos.size());
        // performClick goes through the card's click listener, so the detail page's own handling
        // starts playback.
        findCard(detail.getView(), "News hour").performClick();

        assertEquals("News hour", AppSession.getInstance().getCurrentMedia().getTitle());
        assertEquals(server.url() + "media/live-tv.m3u8",
                AppSession.getInstance().getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
    }

    @Test
    public void upNextScreenOffersTheNextItemAfterTheEnd() throws Exception {
        ActivityController<?> detail = openHomeCard("Evening newscast");
        // The next item is read before playback moves on, to compare with what the up-next screen
        // offers.
        Media next = AppSession.getInstance().getNextMedia();
        // the detail page's countdown opens the full-screen player, which plays the clip to its end
        shadowOf(detail.get().getMainLooper()).idleFor(Duration.ofSeconds(15));
        ActivityController<?> playback = next(detail);
        // The full-screen player finishes itself once the clip has ended, and next then opens the
        // screen it started.
        await(playback.get()::isFinishing);

        FragmentActivity activity = (FragmentActivity) next(playback).get();
        ShadowLooper.idleMainLooper();
        TextView nextTitle = activity.findViewById(R.id.next_title);
        assertEquals(next.getTitle(), nextTitle.getText().toString());
        assertEquals("More featured", ((TextView) activity.findViewById(R.id.back_button)).getText().toString());

        // The finished clip is not started again: no time is left, so the next one plays.
        assertFalse(AppSession.getInstance().getPlayer().getPlayWhenReady());
        // idleFor moves the looper clock a second on, which must make the up-next screen make the
        // next item current and start the player.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(next, AppSession.getInstance().getCurrentMedia());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMediaUpdateBeforeTheFirstResumeLeavesThePlaybackScreenAsItIs() {
        // Only create is run, so the activity has never been resumed when the update arrives.
        FragmentActivity activity = Robolectric.buildActivity(PlaybackActivity.class).create().get();
        LeanbackPlaybackFragment playback = (LeanbackPlaybackFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.playback_controls_fragment);

        playback.onMediaUpdated(null);

        assertFalse(activity.isFinishing());
    }

    @Test
    public void choosingAutoplayOffIsSaved() {
        FragmentActivity activity = Robolectric.buildActivity(GuidedStepActivity.class,
                GuidedStepActivity.createScreenIntent(RuntimeEnvironment.getApplication(), GuidedStepActivity.AUTOPLAY_SETTINGS)).setup().get();
        // ON is expected before any choice, so the change to OFF below comes from the click.
        assertEquals(AutoPlay.ON, PreferenceUtils.getAutoPlay());

        clickAction(activity, "Off");

        assertEquals(AutoPlay.OFF, PreferenceUtils.getAutoPlay());
        // The step must close itself once the choice is saved.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void languageStepSavesTheChosenLanguage() {
        FragmentActivity activity = Robolectric.buildActivity(GuidedStepActivity.class,
                GuidedStepActivity.createSelectLanguageIntent(RuntimeEnvironment.getApplication(), false, false)).setup().get();
        // The Paper store holds no chosen service id before the step is used.
        assertEquals(null, Paper.book("BOOK_GLOBAL").read("ITEM_CURRENT_SERVICE_ID"));

        // The action is found by the title the step lists.
        clickAction(activity, "官話");

        // 412 is the same service id that ServiceListTest expects as the default service.
        assertEquals(Integer.valueOf(412), Paper.book("BOOK_GLOBAL").read("ITEM_CURRENT_SERVICE_ID"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LeanbackActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void tvRecommendedUpdateEmitsNothingWhenTheAppIsCurrent() {
        // test() subscribes with a TestObserver that waits up to 5 seconds, and finishing with no
        // values and no error means no update is offered.
        ConfigRepository.getTvRecommendedUpdate().test().awaitDone(5, java.util.concurrent.TimeUnit.SECONDS)
                .assertNoErrors().assertNoValues().assertComplete();
    }

    @Test
    public void audioDetailResumesWithThePausedSessionClipInItsList() throws Exception {
        // The category id 41 selects which show's clips the server lists.
        ActivityController<AudioDetailActivity> controller = Robolectric.buildActivity(AudioDetailActivity.class,
                AudioDetailActivity.createIntent(RuntimeEnvironment.getApplication(), new Category(41, "Morning Show", null))).setup();
        AudioDetailFragment detail = (AudioDetailFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.tv_frame_content);
        await(() -> detail.getAdapter().size() > 0);
        // The list's first clip is the one placed in the session below.
        AudioItem first = (AudioItem) ((ListRow) detail.getAdapter().get(0)).getAdapter().get(0);
        Audio clip = first.getAudio();
        // The session gets a one-clip audio playlist and is paused, so a clip of the list is known
        // to the session but not playing.
        AppSession.getInstance().setPlaylist(clip, MediaType.AUDIO, List.of(clip));
        AppSession.getInstance().pause();

        // No clip of the list was current yet: the matching one is marked as not playing.
        controller.pause().resume();

        // The same item object from the adapter is read after the resume, so its playing flag
        // shows what the page set.
        assertEquals(false, first.isPlaying());
    }
}
