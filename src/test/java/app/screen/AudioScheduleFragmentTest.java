/*
 * Exercises the audio schedule screen in five ways: picking a day through its date picker, playing
 * a listed audio, setting a reminder that later posts a notification, keeping the chosen day
 * across a view rebuild, and ending a pending lookup when the screen goes. Before the class runs,
 * addTomorrowsAudio replaces the shared server with one serving a copy of the stub data plus an
 * extra audio, and points the API client at it. Before each test, openSchedule starts the screen
 * and waits for its first load. The tests then find rows through fragment, list and titles, and
 * drive the date bar through pickDate.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClientFactory;

import app.data.ContentServerTest;
import app.data.ScheduledMediaStore;
import app.items.ScheduleItem;

import com.evernote.android.job.v14.PlatformAlarmServiceExact;

import com.voanews.voazh.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.RfeApplication;
import org.pritetix.activity.MediaPlayerActivity;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.stub.ContentServer;
import org.pritetix.utils.DateUtils;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The audio schedule, as the audio tab's menu opens it, against the content server, whose data
 * has one more audio of tomorrow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class AudioScheduleFragmentTest extends ContentServerTest {

    /**
     * Assigned anew by openSchedule before each test.
     */
    private SimpleFragmentActivity activity;

    @BeforeClass
    public static void addTomorrowsAudio() throws Exception {
        // the same data with one audio of tomorrow, which can be scheduled
        File data = File.createTempFile("content", ".json");
        data.deleteOnExit();
        // Splices the new audio object in at the start of the audios array by plain text
        // replacement. If the stub file lacks that exact text, nothing is added. Its pubDate, url
        // and playbackUrl are left for the content server to read.
        Files.write(data.toPath(), new String(Files.readAllBytes(new File("stubs/content.json").toPath()), StandardCharsets.UTF_8)
                .replace("\"audios\": [", "\"audios\": [{\"id\": 405, \"serviceId\": 412, \"showId\": 41, \"title\": \"Tomorrow's Morning Show\", "
                        + "\"duration\": 1800, \"pubDate\": \"+1d\", \"url\": \"/web/audios/405\", \"playbackUrl\": \"/media/audio-405.mp3\"},")
                .getBytes(StandardCharsets.UTF_8));
        // The server inherited from ContentServerTest is stopped and replaced by one built on the
        // temporary file.
        server.stop();
        server = new ContentServer(data, 0);
        server.start();
        // Both steps are needed: the property gives the new address, and reset drops any client
        // already built against the old one.
        System.setProperty(ApiClientFactory.BASE_URL_PROPERTY, server.url());
        ApiClientFactory.reset();
    }

    @Before
    public void openSchedule() throws Exception {
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        activity = Robolectric.buildActivity(SimpleFragmentActivity.class, SimpleFragmentActivity.builder(
                RuntimeEnvironment.getApplication(), AudioScheduleFragment.class).withToolbar(true).build()).setup().get();
        // today's schedule loads first
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof AudioScheduleFragment
                && !"progress".equals(fragment().getStatefulLayout().getState()));
    }

    /**
     * Looks the fragment up on each call rather than keeping it, so tests always get what the
     * container holds now.
     */
    private AudioScheduleFragment fragment() {
        return (AudioScheduleFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recycler_view);
    }

    /**
     * Only rows with the schedule title view contribute, so an empty result means no titled row is
     * laid out yet.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            TextView title = list().getChildAt(i).findViewById(R.id.item_media_schedule_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** Taps the date bar and picks the day in the date picker it opens. */
    private void pickDate(Calendar day) {
        // The click shows the date picker as a DialogFragment tagged datePicker. Idling the main
        // looper lets that transaction run, so findFragmentByTag can find it.
        activity.findViewById(R.id.audio_schedule_date).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog dialog = (DatePickerDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("datePicker")).getDialog();
        // Calendar months are zero-based and DatePickerDialog also takes a zero-based month, so
        // the value passes through unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button hands the picked date to the screen, which then loads that day.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Sets only the year, month and day and keeps the current time of day; the tests compare only
     * titles and the formatted date.
     */
    private static Calendar fifthOfMarch() {
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.MARCH, 5);
        return day;
    }

    @Test
    public void pickingADateListsTheServersAudioOfThatDate() throws Exception {
        pickDate(fifthOfMarch());

        // The server has exactly one audio on that day, so exactly one titled row is expected.
        await(() -> titles().equals(List.of("Morning Show of 5 March")));
    }

    @Test
    public void tappingAnAudioPlaysIt() throws Exception {
        pickDate(fifthOfMarch());
        await(() -> titles().equals(List.of("Morning Show of 5 March")));

        // The row tap must give audio 401 to the app-wide player and start MediaPlayerActivity.
        list().getChildAt(0).performClick();

        // Awaited because the player receives the media after asynchronous work.
        await(() -> RfeApplication.getInstance().getPlayer().getCurrentMedia() != null);
        assertEquals(401, RfeApplication.getInstance().getPlayer().getCurrentMedia().getId());
        assertEquals(MediaPlayerActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void remindingOfAnUpcomingAudioNotifiesAtItsStartUntilDismissed() throws Exception {
        // Tomorrow in device time, matching the extra audio added in addTomorrowsAudio.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(tomorrow);
        await(() -> titles().equals(List.of("Tomorrow's Morning Show")));

        // The reminder is set by the schedule button inside the row, not by the row itself; the
        // created-reminder toast signals success.
        list().getChildAt(0).findViewById(R.id.item_media_schedule_schedule).performClick();

        await(() -> activity.getString(R.string.upcoming_media_notif_created).equals(ShadowToast.getTextOfLatestToast()));
        // The view model's first clip is kept so that its scheduled flag can be checked after the
        // notification is dismissed.
        ScheduleItem item = fragment().getViewModel().getClips().get(0);
        assertTrue(ScheduledMediaStore.isMediaScheduled(item.item.get()));

        // at the audio's start android-job runs the reminder's job through its exact-alarm service
        int jobId = ScheduledMediaStore.loadScheduledMedia(405).blockingFirst().getValue().getJobId();
        // create followed by startCommand with flags 0 and start id 1 runs the service the way the
        // system would start it.
        Robolectric.buildService(PlatformAlarmServiceExact.class, PlatformAlarmServiceExact.createIntent(activity, jobId, null))
                .create().startCommand(0, 1);
        ShadowNotificationManager notifications = Shadows.shadowOf(activity.getSystemService(NotificationManager.class));
        await(() -> notifications.size() == 1);
        Notification notification = notifications.getAllNotifications().get(0);
        // The audio's title is carried in the notification's text extra, not in its title extra.
        assertEquals("Tomorrow's Morning Show", notification.extras.getString(Notification.EXTRA_TEXT));

        // Sending the delete intent acts as the user dismissing the notification; both the item's
        // scheduled flag and the store must then clear.
        notification.deleteIntent.send();

        await(() -> !item.scheduled.get());
        assertFalse(ScheduledMediaStore.isMediaScheduled(item.item.get()));
    }

    @Test
    public void theChosenDayStaysWhenTheScreensViewIsMadeAgain() throws Exception {
        pickDate(fifthOfMarch());
        await(() -> titles().equals(List.of("Morning Show of 5 March")));
        AudioScheduleFragment fragment = fragment();

        // Detaching and attaching with commitNow destroys and recreates the fragment's view while
        // the fragment and its view model stay. The date text must still be the picked day,
        // formatted as DateUtils formats it.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();

        assertEquals(DateUtils.formatDate(fifthOfMarch().getTime(), activity), fragment.getViewModel().dateText.get());
    }

    @Test
    public void closingTheScreenWhileATappedAudiosShowLoadsEndsTheLookup() throws Exception {
        pickDate(fifthOfMarch());
        await(() -> titles().equals(List.of("Morning Show of 5 March")));
        // The block taps a row and removes the fragment straight away, before the lookup started
        // by the tap can finish; undeliveredErrors must return an empty list for it.
        assertEquals(List.of(), undeliveredErrors(() -> {
            list().getChildAt(0).performClick();
            activity.getSupportFragmentManager().beginTransaction().remove(fragment()).commitNow();
        }));
    }
}
