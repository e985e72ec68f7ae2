package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.CategoriesDataWrapper;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.Video;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import retrofit2.HttpException;

/**
 * Home, category, article and search data through ArticleRepository against the content server.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleRepositoryTest extends ContentServerTest {

    static List<Integer> ids(List<Article> articles) {
        List<Integer> ids = new ArrayList<>();
        for (Article article : articles) {
            ids.add(article.getId());
        }
        return ids;
    }

    @Test
    public void homeScreenDataCombinesStoriesCategoriesAndSections() {
        CategoriesDataWrapper home = ArticleRepository.getHomeScreenData(5).blockingFirst();

        assertEquals(List.of(101), ids(home.getBreakingNewsList()));
        assertEquals(List.of(102, 103, 104), ids(home.getTopStoryList()));
        // Article categories with articles, in zone order; the live zone is not an article category.
        List<Integer> categoryIds = new ArrayList<>();
        for (androidx.core.util.Pair<Category, List<Article>> pair : home.getCategoryList()) {
            categoryIds.add(pair.first.getId());
        }
        assertEquals(List.of(11, 12, 30), categoryIds);
        assertEquals(301, home.getNewscast().getItem().getId());
        assertEquals("The latest news in fifteen minutes", home.getNewscast().getItem().getTitle());
        assertEquals(List.of(105, 101, 103), ids(home.getMostPopular().getItem()));
        assertEquals(List.of(103, 101), ids(home.getEditorsChoice().getItem()));
        assertEquals(List.of(107), ids(home.getUgcArticles().getItem()));

        // The loaded home articles are now the ones compared against.
        assertFalse(ArticleRepository.checkForNewHomeArticles(5).blockingFirst());
    }

    @Test
    public void aFailingHomeRequestLeavesTheHomeFeedItsTopStories() {
        ArticleRepository.getHomeFeedArticles().blockingFirst(); // keeps categories and top stories
        server.apiStatus = 500;
        try {
            assertEquals(List.of(102, 103, 104), ids(ArticleRepository.getHomeFeedArticles().blockingFirst()));
            // a Home section with nothing cached gives no list, not an error that Home's zip may no longer take
            assertTrue(ArticleRepository.getMostPopularArticles().blockingFirst().isEmpty());
        } finally {
            server.apiStatus = 0;
        }
    }

    @Test
    public void categoryContentIsTheCategorysArticles() {
        CategoriesDataWrapper content = ArticleRepository.getCategoryContent(new Category(12, "China", AppConfig.getCurrentService())).blockingFirst();
        assertEquals(List.of(104, 402, 103), ids(content.getCategoryList().get(0).second));
    }

    @Test
    public void searchFindsMatchingArticlesAndNothingForUnknownWords() {
        assertEquals(List.of(101), ids(ArticleRepository.searchArticles("storm").blockingFirst()));
        assertTrue(ArticleRepository.searchArticles("nothing-like-this").blockingFirst().isEmpty());
        // Video search keeps the videos of the matching articles; the others have none.
        List<Video> videos = MediaRepository.searchVideo("on").blockingGet();
        assertEquals(1, videos.size());
        assertEquals(303, videos.get(0).getId());
    }

    @Test
    public void offlineTopStoriesComeFromTheCacheAndAnUncachedCategoryFails() {
        List<Integer> online = ids(ArticleRepository.getTopStories().blockingFirst().getItem());

        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        assertEquals(online, ids(ArticleRepository.getTopStories().blockingFirst().getItem()));
        // Nothing was cached for the category, so the request's failure comes through.
        ArticleRepository.getCategoryContent(new Category(11, "World", AppConfig.getCurrentService()))
                .test().awaitDone(10, TimeUnit.SECONDS).assertError(HttpException.class);
    }
}
