package org.pritetix.utils;

import android.content.res.Resources;
import android.net.Uri;

import api.ApiClientFactory;

import java.io.File;
import java.util.List;

import org.pritetix.model.entity.Service;
import org.pritetix.model.entity.base.Media;

public class AppUtils {

    /**
     * Articles requested per category for the home screen.
     */
    private static final int HOME_ARTICLES_LIMIT = 5;

    public static int getHomeArticlesLimit() {
        return HOME_ARTICLES_LIMIT;
    }

    /**
     * The image asked of the content server at the given size in pixels; a side of 0 is left to
     * the server.
     */
    public static String getResizedImageUrl(String url, int width, int height) {
        if (url == null) {
            return null;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (width > 0) builder.appendQueryParameter("width", String.valueOf(width));
        if (height > 0) builder.appendQueryParameter("height", String.valueOf(height));
        return builder.build().toString();
    }

    /**
     * Compares dotted version numbers part by part as numbers; a missing part counts as 0.
     * Example: "5.4.1.3" against "5.10" gives a negative value, "1.2" against "1.2.0" gives 0.
     */
    public static int compareVersions(String version1, String version2) {
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            int part1 = i < parts1.length ? Integer.parseInt(parts1[i].trim()) : 0;
            int part2 = i < parts2.length ? Integer.parseInt(parts2[i].trim()) : 0;
            if (part1 != part2) {
                return Integer.compare(part1, part2);
            }
        }
        return 0;
    }

    /**
     * True when both lists hold equal elements in the same order; a null list is never the same.
     */
    public static boolean isSameList(List list1, List list2) {
        return list1 != null && list2 != null && list1.equals(list2);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * The folder is made here, as the download writes a clip's file into it as it is.
     */
    private static File getOfflineDir() {
        File dir = new File(ResourceUtils.getContext().getFilesDir(), "offline");
        dir.mkdirs();
        return dir;
    }

    /**
     * Where the offline copy of a clip is kept, e.g. files/offline/video-42.
     */
    public static File getOfflineFilePath(Media media) {
        return new File(getOfflineDir(), media.getMediaType() + "-" + media.getId());
    }

    /**
     * The folder that holds the photos of an offline gallery.
     */
    public static File getGalleryOfflinePath(int galleryId) {
        return new File(getOfflineDir(), "gallery-" + galleryId);
    }

    /**
     * The web address of an article of the service, the one the content API gives as the article's url.
     */
    public static String articleUrl(int articleId, Service service) {
        return ApiClientFactory.baseUrl(service) + "web/articles/" + articleId;
    }
}
