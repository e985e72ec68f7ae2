/*
 * Drives WearListenerService with watch messages and checks the replies it hands to
 * WearDataApiManager, which the shadow captures as PutDataMapRequests. receive wraps a path and a
 * UTF-8 payload in a MessageEvent. Background work finishes asynchronously, so each test polls
 * with await until a reply, broadcast, bookmark or started activity appears. It then compares the
 * captured DataMaps with articles fetched straight from the content server. Images are checked by
 * decoding each Asset's JPEG bytes and comparing the centre pixel with the colour the server
 * derives from the image path.
 */
package org.pritetix.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.data.ContentServerTest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.data.ArticleRepository;
import app.data.BookmarkModel;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.activity.HomeActivity;
import org.pritetix.model.entity.Article;
import org.pritetix.wear.data.WearDataApiManager;
import org.pritetix.wear.data.WearDataConverter;
import org.pritetix.wear.data.WearDataImageConverter;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.robolectric.Shadows.shadowOf;

/**
 * Requests from a paired watch, handed to the listener as the library's own MessageEvent. There is
 * no Google Play services here, so WearDataApiManager is shadowed: it keeps the put requests the
 * app builds instead of handing them to the Wearable Data API.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "org.pritetix.wear.data", shadows = WearListenerServiceTest.ShadowWearDataApiManager.class)
public class WearListenerServiceTest extends ContentServerTest {

    @Implements(WearDataApiManager.class)
    public static class ShadowWearDataApiManager {
        /**
         * The list is static because Robolectric makes a separate shadow per instance. It is
         * copy-on-write because background threads add to it while the test thread reads it.
         */
        static final List<PutDataMapRequest> sent = new CopyOnWriteArrayList<>();

        /**
         * An empty __constructor__ replaces the real constructor's body, so building the manager
         * runs none of its setup.
         */
        @Implementation
        protected void __constructor__(Context context) {
        }

        @Implementation
        protected void send(PutDataMapRequest putDataMapRequest) {
            // Requests are only recorded here; nothing leaves the process.
            sent.add(putDataMapRequest);
        }
    }

    private WearListenerService service;

    @Before
    public void setUp() {
        // The static list outlives each test, so it is cleared before the service is set up.
        ShadowWearDataApiManager.sent.clear();
        // setupService creates the service and runs its onCreate before any message is delivered.
        service = Robolectric.setupService(WearListenerService.class);
    }

    private void receive(String path, String data) {
        service.onMessageReceived(new MessageEvent() {
            public int getRequestId() { return 1; }
            public String getPath() { return path; }
            // A null payload gives a null byte array, as for requests that carry no data.
            public byte[] getData() { return data == null ? null : data.getBytes(); }
            public String getSourceNodeId() { return "watch"; }
        });
    }

    private static Article serverArticle(int id) {
        // blockingFirst waits for the repository's first emission, so the expected values come
        // from the same server the service reads.
        return ArticleRepository.getArticleDetail(new Article(id, 412)).blockingFirst();
    }

    /**
     * The bytes of an Asset made from bytes: the library keeps them in its one byte[] field and has
     * no public reader.
     */
    private static byte[] bytes(Asset asset) throws ReflectiveOperationException {
        // Scans the Asset's declared fields and returns the first byte[] it finds. If none is
        // found, it throws NoSuchFieldException, which fails the test.
        for (Field field : Asset.class.getDeclaredFields()) {
            if (field.getType() == byte[].class) {
                field.setAccessible(true);
                return (byte[]) field.get(asset);
            }
        }
        throw new NoSuchFieldException("byte[]");
    }

    /**
     * Each DataMap's image is its own article's: the server draws each image in the colour of its path.
     */
    private static void assertOwnImages(List<DataMap> dataMaps) throws ReflectiveOperationException {
        for (DataMap dataMap : dataMaps) {
            String id = dataMap.getString("WearApp.KEY_ARTICLE_ID");
            Asset asset = dataMap.getAsset("WearApp.KEY_ARTICLE_IMAGE");
            assertNotNull(id, asset);
            byte[] jpeg = bytes(asset);
            Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            // An id such as "101-412" yields article 101. The expected colour is the hashCode of
            // that article's image path.
            int expected = Uri.parse(serverArticle(Integer.parseInt(id.split("-")[0])).getImage()).getPath().hashCode();
            int actual = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
            // The shifts 0, 8 and 16 compare the blue, green and red channels, and alpha is
            // ignored. Each channel may differ by up to 15 to allow for JPEG loss; for example,
            // expected blue 0x40 and actual 0x48 differ by 8 and pass.
            for (int shift = 0; shift <= 16; shift += 8) {
                assertTrue(id, Math.abs(((expected >> shift) & 0xFF) - ((actual >> shift) & 0xFF)) < 16);
            }
        }
    }

    @Test
    public void latestArticlesRequestSendsServerArticlesWithTheirImages() throws Exception {
        receive("/requestTopStories", null);

        // First the articles alone, then the same ones with their images.
        await(() -> ShadowWearDataApiManager.sent.size() == 2);
        PutDataMapRequest request = ShadowWearDataApiManager.sent.get(1);
        assertEquals("/sendTopStories", request.getUri().getPath());
        List<DataMap> stories = request.getDataMap().getDataMapArrayList("WearApp.KEY_TOP_STORIES");
        List<String> ids = new ArrayList<>();
        for (DataMap story : stories) {
            ids.add(story.getString("WearApp.KEY_ARTICLE_ID"));
        }
        // Breaking news, top stories, then the newest article of each category (zones 11, 12 and 30).
        assertEquals(List.of("101-412", "102-412", "103-412", "104-412", "101-412", "104-412", "107-412"), ids);
        // Index 1 is article 102 in the order above, so its title must match the server's.
        assertEquals(serverArticle(102).getTitle(), stories.get(1).getString("WearApp.KEY_ARTICLE_TITLE"));
        assertOwnImages(stories);
    }

    @Test
    public void imagesStayWithTheirArticlesAfterASkippedOne() throws Exception {
        // An article of a service this app does not have gets no DataMap.
        List<Article> articles = List.of(new Article(1, 999), serverArticle(101), serverArticle(104));
        AtomicReference<List<DataMap>> result = new AtomicReference<>();
        // The converter's progress listener receives the text-only DataMaps. The image converter
        // is started from inside it with those maps and the full article list, which still holds
        // the skipped article at index 0.
        WearDataConverter converter = new WearDataConverter(articles);
        converter.setOnProgressListener(dataMaps -> {
            WearDataImageConverter images = new WearDataImageConverter(dataMaps, articles, 480, 360, 0, 0);
            // The result is set from the converter's thread, so it is held in an AtomicReference
            // that the test thread polls.
            images.setOnProgressListener(result::set);
            images.execute();
        });
        converter.execute();

        await(() -> result.get() != null);
        assertEquals(2, result.get().size());
        // Both remaining DataMaps must carry their own article's image, not one taken from the
        // index the skipped article occupied.
        assertOwnImages(result.get());
    }

    @Test
    public void bookmarkActionBookmarksThatArticle() throws Exception {
        AtomicReference<Intent> refreshed = new AtomicReference<>();
        // The refresh-bookmarks broadcast signals that the service has finished handling the save.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshed.set(intent);
            }
        }, new IntentFilter("refresh-bookmarks"));

        receive("/saveToBookmark", "103-412");

        await(() -> refreshed.get() != null);
        assertTrue(BookmarkModel.isArticleBookmarked(new Article(103, 412)));
        // Only the article named in the payload is bookmarked; another server article stays
        // unbookmarked.
        assertFalse(BookmarkModel.isArticleBookmarked(new Article(101, 412)));
    }

    @Test
    public void primaryServiceRequestSendsTheDefaultLanguage() throws Exception {
        receive("/requestPrimaryService", null);

        await(() -> ShadowWearDataApiManager.sent.size() == 1);
        PutDataMapRequest request = ShadowWearDataApiManager.sent.get(0);
        assertEquals("/sendPrimaryService", request.getUri().getPath());
        assertEquals("zh", request.getDataMap().getString("WearApp.KEY_LOCALE"));
        // The default here is true, so the assertion passes only if the DataMap actually stores
        // false.
        assertFalse(request.getDataMap().getBoolean("WearApp.KEY_LANGUAGE_RTL", true));
    }

    @Test
    public void notificationSaveActionBookmarksThatArticle() throws Exception {
        Intent intent = WearIntentService.createActionBookmark(RuntimeEnvironment.getApplication(), 104, 412);
        // onHandleIntent is called directly on a created service, rather than through the intent
        // service's own worker.
        Robolectric.buildService(WearIntentService.class, intent).create().get().onHandleIntent(intent);

        await(() -> BookmarkModel.isArticleBookmarked(new Article(104, 412)));
    }

    @Test
    public void openActionOpensTheArticleOnThePhone() throws Exception {
        receive("/openArticle", "102-412");

        AtomicReference<Intent> started = new AtomicReference<>();
        // getNextStartedActivity consumes what it returns, so updateAndGet keeps the first
        // non-null intent across polls.
        await(() -> started.updateAndGet(i -> i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent intent = started.get();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("org.pritetix.provider.WidgetProvider.WIDGET_ARTICLE_DETAIL_ACTION", intent.getAction());
        // The flags must equal exactly NEW_TASK | CLEAR_TOP, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
        assertEquals(102, ((Article) intent.getParcelableExtra(HomeActivity.EXTRA_ARTICLE)).getId());
    }
}
