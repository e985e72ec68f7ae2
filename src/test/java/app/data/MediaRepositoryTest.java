/*
 * Exercises MediaRepository and LiveStreamModel against the content server's data: clips and
 * schedules for one fixed day, failed requests answered with empty results, the rows of the media
 * overview, live feeds, and saved playback progress. Each test reads the first value of the
 * returned streams by blocking on it, and the ids asserted are those of the server's data file.
 * The error test changes the server's apiStatus and restores it in finally, because the server
 * field is static and shared by every test of the class.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.model.entity.LiveVideo;
import org.pritetix.model.entity.MediaProgressWrapper;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.robolectric.RobolectricTestRunner;

/**
 * Clips, schedules, the media overview, live feeds and playback progress through MediaRepository
 * and LiveStreamModel.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaRepositoryTest extends ContentServerTest {

    /**
     * 5 March 2024, 12:00 UTC: the day the data file has dated clips for.
     */
    private static final Date MARCH_5 = new Date(1709640000000L);

    /**
     * Media ids in list order; the wildcard lets one helper take lists of Video, Audio or any
     * other Media subtype.
     */
    private static List<Integer> ids(List<? extends Media> media) {
        List<Integer> ids = new ArrayList<>();
        for (Media item : media) {
            ids.add(item.getId());
        }
        return ids;
    }

    private static List<Integer> categoryIds(List<Category> categories) {
        List<Integer> ids = new ArrayList<>();
        for (Category category : categories) {
            ids.add(category.getId());
        }
        return ids;
    }

    @Test
    public void clipsAndSchedulesOfADay() {
        assertEquals(List.of(302), ids(MediaRepository.getVideoClipsOnDate(22, MARCH_5).blockingFirst()));
        assertEquals(List.of(401), ids(MediaRepository.getAudioClipsOnDate(41, MARCH_5).blockingFirst()));
        // The day's schedule, earliest first.
        assertEquals(List.of(302, 304), ids(MediaRepository.getVideoSchedule(MARCH_5).blockingGet()));
    }

    @Test
    public void failedClipRequestsGiveNoClipsInsteadOfAnError() {
        // A status of 500 makes the server fail its API requests; resetting it to 0 in finally
        // keeps the failure from reaching later tests.
        server.apiStatus = 500;
        try {
            assertEquals(List.of(), MediaRepository.getAudioClipsOnDate(41, MARCH_5).blockingFirst());
            // One search hit's audio failing drops only that hit.
            MediaRepository.loadAudioClip(401).test().awaitDone(10, TimeUnit.SECONDS).assertNoErrors().assertNoValues();
        } finally {
            server.apiStatus = 0;
        }
    }

    @Test
    public void mediaOverviewHasTheRowsOfTheMediaHome() {
        MediaOverview overview = MediaRepository.getMediaOverview().blockingFirst();

        assertEquals(List.of(21, 22), categoryIds(overview.getVideoCategories()));
        assertEquals(List.of(41, 42), categoryIds(overview.getAudioCategories()));
        assertEquals(5, overview.getLatestVideos().size());
        assertEquals(List.of(303), ids(overview.getPopularVideos()));
        // Tube ids tell the live rows apart: the overview's first live video is on tube 1 and its
        // first live audio on tube 2.
        assertEquals(1, overview.getLiveVideos().get(0).getTubeId());
        assertEquals(2, overview.getLiveAudios().get(0).getTubeId());
    }

    @Test
    public void liveFeedsAndTheStreamOfATube() {
        LiveDataWrapper live = LiveStreamModel.getLiveDataWrapper(LiveDataWrapper.LiveDataSet.HOME_SCREEN).blockingFirst();
        assertEquals(1, live.getLiveVideos().size());
        assertEquals(1, live.getLiveAudios().size());
        assertEquals("News TV", LiveStreamModel.getLiveVideoStream(1).blockingFirst().getTitle());
        // Tube 1 has a live video stream but no live audio stream, so the audio lookup completes
        // without emitting.
        assertTrue(LiveStreamModel.getLiveAudioStream(1).isEmpty().blockingGet());
    }

    @Test
    public void unfinishedMediaAreListedLatestFirstUntilFinished() {
        Video newscast = MediaRepository.getVideoClips(21).blockingFirst().get(0);
        Audio morningShow = MediaRepository.getAudioClips(41).blockingFirst().get(0);

        // Progress dates of 1000 and 2000 ms make the audio clip the later one, which is why it is
        // listed first below.
        MediaRepository.saveProgress(new MediaProgressWrapper(newscast, 0.5f, new Date(1000))).blockingFirst();
        MediaRepository.saveProgress(new MediaProgressWrapper(morningShow, 0.3f, new Date(2000))).blockingFirst();

        List<Media> unfinished = new ArrayList<>();
        for (MediaProgressWrapper wrapper : MediaRepository.getUnfinishedMedia().blockingFirst()) {
            unfinished.add(wrapper.getMedia());
        }
        assertEquals(List.of(morningShow, newscast), unfinished);
        assertEquals(1, MediaRepository.getUnfinishedVideo().blockingFirst().size());

        // Played to the end: no longer unfinished, but the progress is kept.
        MediaRepository.saveMediaProgress(newscast, 0.95f).blockingFirst();
        // The same request gave 1 above, so 0 here comes from the new 0.95 progress.
        assertEquals(0, MediaRepository.getUnfinishedVideo().blockingFirst().size());
        assertEquals(0.95f, MediaRepository.getSavedProgress(newscast), 0.001f);
    }
}
