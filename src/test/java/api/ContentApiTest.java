/*
 * Calls the Retrofit APIs against the local content server set up by ContentServerTest and checks
 * the returned ids and order. It also checks search matching and limits, and that an upload is
 * recorded by the server. The ids helper reduces articles and media alike to their ids.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.data.ContentServerTest;

import app.services.ServiceUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.model.entity.upload.UploadResponse;
import org.pritetix.stub.ContentServer;

/**
 * The Retrofit interfaces against the local content server.
 */
public class ContentApiTest extends ContentServerTest {

    private static ContentApi api() {
        // Always uses the first configured service.
        return ApiClientFactory.getApi(ServiceUtils.getServices().get(0));
    }

    private static List<Integer> ids(List<?> items) {
        List<Integer> ids = new ArrayList<>();
        for (Object item : items) {
            // Any item that is not an Article is cast to Media, so lists of either kind work.
            ids.add(item instanceof Article ? ((Article) item).getId() : ((Media) item).getId());
        }
        return ids;
    }

    @Test
    public void categoryArticlesAreThoseOfTheZoneNewestFirst() {
        List<Article> articles = api().getArticles("no-cache", 12, true).blockingFirst().body();

        // The expected order is the newest-first order that the test name states.
        assertEquals(List.of(104, 402, 103), ids(articles));
        assertEquals("China", articles.get(0).getCategoryTitle());
        assertTrue(articles.get(0).isPhotoGallery());
    }

    @Test
    public void clipsAndScheduleOfADate() {
        List<Video> newscasts = api().getVideoClips(21, "2024-03-05").blockingFirst();
        List<Audio> schedule = api().getAudioScheduler("2024-03-05").blockingFirst();

        assertEquals(List.of(304), ids(newscasts));
        assertEquals(List.of(401), ids(schedule));
    }

    @Test
    public void searchMatchesTitleOrIntroductionIgnoringCase() {
        // The query's case is ignored; two items match, in this order.
        assertEquals(List.of(402, 103), ids(api().search("RAILWAY", true, 10).blockingFirst()));
        // A limit of 1 keeps only the first of the two matches.
        assertEquals(List.of(402), ids(api().search("railway", true, 1).blockingFirst()));
        assertTrue(api().search("no such words", true, 10).blockingFirst().isEmpty());
    }

    @Test
    public void uploadIsStored() {
        MediaType form = MediaType.parse("multipart/form-data");
        UploadResponse response = ApiClientFactory.getUploadService().upload(
                RequestBody.create(form, "Ann"),
                RequestBody.create(form, "Snow in the park"),
                null,
                MultipartBody.Part.createFormData("file", "snow.jpg", RequestBody.create(form, new byte[]{1, 2, 3}))
        ).blockingFirst();

        assertEquals(UploadResponse.Status.OK, response.getStatus());
        // The server's last recorded upload is the one just made.
        ContentServer.Upload upload = server.uploads().get(server.uploads().size() - 1);
        assertEquals("Ann", upload.fields.get("name"));
        assertEquals("Snow in the park", upload.fields.get("message"));
        assertEquals("snow.jpg", upload.fileName);
        // Three bytes were sent as the file part.
        assertEquals(3, upload.file.length);
    }
}
