package app.data;

import static org.junit.Assert.assertTrue;

import api.ApiClientFactory;

import io.paperdb.Paper;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.pritetix.RfeApplication;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.stub.ContentServer;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the content server stand-in for a test class and points the API client at it. Each test
 * starts with empty storage: Paper keeps its opened books in a static map, which outlives the
 * Application Robolectric makes for each test, so that map is emptied first. Each test starts past
 * the phone's onboarding, as after a user completed it.
 */
public abstract class ContentServerTest {

    protected static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ContentServer();
        server.start();
        System.setProperty(ApiClientFactory.BASE_URL_PROPERTY, server.url());
        ApiClientFactory.reset();
    }

    @Before
    public void forgetPaperBooks() throws Exception {
        Field books = Paper.class.getDeclaredField("mBookMap");
        books.setAccessible(true);
        ((Map<?, ?>) books.get(null)).clear();
        // the API's own tests run without the app
        if (RfeApplication.getInstance() != null) {
            PreferenceUtils.setOnboardingCompleted(true);
        }
    }

    /**
     * Releases the player of a test that played something, so that its threads end with the test.
     */
    @After
    public void releasePlayer() {
        if (RfeApplication.getInstance() != null && RfeApplication.getInstance().getPlayer().getCurrentMedia() != null) {
            RfeApplication.getInstance().getPlayer().getPlayer().release();
        }
    }

    /**
     * Runs the main looper until the condition holds, twenty seconds at most.
     */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The errors that Rx hands to no subscriber while the action runs and the main looper then
     * runs for two seconds.
     */
    protected static List<Throwable> undeliveredErrors(Runnable action) throws InterruptedException {
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            action.run();
            for (int i = 0; i < 40; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
        } finally {
            RxJavaPlugins.reset();
        }
        return errors;
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ApiClientFactory.BASE_URL_PROPERTY);
        ApiClientFactory.reset();
        server.stop();
    }
}
