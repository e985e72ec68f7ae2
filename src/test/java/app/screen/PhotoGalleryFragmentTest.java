/*
 * A Robolectric test that opens PhotoGalleryFragment for gallery article 104 from the content
 * server and waits for its three-photo grid. Clicking the third photo starts the full-screen
 * pager, built from the recorded intent. The pager's PhotoGalleryViewModel must then follow the
 * page shown, first on the clicked photo and again after paging back to the first. The proxy is
 * turned off before the test.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import api.ApiClientFactory;

import app.data.ContentServerTest;
import app.viewmodel.PhotoGalleryViewModel;

import com.voanews.voazh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.model.entity.Article;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An article's gallery: the grid of its photos, and from a photo the full-screen pager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PhotoGalleryFragmentTest extends ContentServerTest {

    @Before
    public void proxyOff() {
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
    }

    @Test
    public void theGalleryPagesThroughItsPhotos() throws Exception {
        // The gallery is fetched from the server first, because the fragment's arguments come from
        // the article.
        Article gallery = ApiClientFactory.getDefaultApi().getArticleDetail(104).blockingFirst();
        Intent intent = SimpleFragmentActivity.builder(RuntimeEnvironment.getApplication(), PhotoGalleryFragment.class)
                .setArguments(PhotoGalleryFragment.argsForArticle(gallery)).build();
        ActivityController<SimpleFragmentActivity> gridController = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup();
        SimpleFragmentActivity grid = gridController.get();
        RecyclerView list = grid.findViewById(R.id.photo_list);
        // The qualifiers give a 360 by 640 dp screen, and the test waits until all three photos
        // are laid out.
        ArticleDetailFragmentTest.await(() -> list.getChildCount() == 3);

        // The first photo in gallery order (601) leads the grid; the third photo is opened.
        list.getChildAt(2).performClick();
        Intent opened = shadowOf(grid).getNextStartedActivity();
        ActivityController<SimpleFragmentActivity> pagerController = Robolectric.buildActivity(SimpleFragmentActivity.class, opened).setup();
        SimpleFragmentActivity pagerActivity = pagerController.get();
        PhotoDetailFragment photos = (PhotoDetailFragment) pagerActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        ViewPager pager = pagerActivity.findViewById(R.id.photo_pager);
        PhotoGalleryViewModel presenter = photos.getViewModel();

        assertEquals(3, pager.getAdapter().getCount());
        // The pager opens on the clicked index, 2, which is photo 603.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(603, presenter.currentPhoto.get().getId());

        // The view model's current photo is checked right after the page change, without polling.
        pager.setCurrentItem(0);
        assertEquals(601, presenter.currentPhoto.get().getId());
        // gone, so they do not answer later tests' proxy broadcasts
        pagerController.destroy();
        gridController.destroy();
    }
}
