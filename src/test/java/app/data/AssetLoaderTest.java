package app.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The about, privacy and terms pages from the app's assets.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetLoaderTest {

    @Test
    public void pagesFallBackToTheGenericAssetAndJoinLinesWithoutATrailingNewline() {
        // There is no page for the service's locale, so about/about.html is read.
        assertEquals("<html><body>\n<h1>About</h1>\n<p>News, video and radio from the broadcaster, in your language.</p>\n</body></html>",
                AssetLoader.aboutObservable().blockingFirst());
        assertEquals("Terms of use", AssetLoader.termsObservable().blockingFirst().split("</?h1>")[1]);
    }
}
