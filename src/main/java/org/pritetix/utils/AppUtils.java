package org.pritetix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClientFactory;

import app.data.AppConfig;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.pritetix.RfeApplication;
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
     * Starts the proxy the user chose. Only the first call starts it; later ones do nothing until
     * the connection is reset.
     */
    public static void setupProxy(Context context) {
        RfeApplication.getInstance().getProxyManager().refreshConnection();
    }

    /**
     * False for a null context or the context of a finishing or destroyed activity.
     */
    public static boolean isContextValid(Context context) {
        if (context instanceof Activity) {
            return !((Activity) context).isFinishing() && !((Activity) context).isDestroyed();
        }
        return context != null;
    }

    /**
     * The language of the current service.
     */
    public static Locale getLocale(Context context) {
        return new Locale(AppConfig.getCurrentService().getServiceIsoLocale());
    }

    /**
     * The context with the current service's language.
     */
    public static Context applyLocale(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(getLocale(context));
        return context.createConfigurationContext(configuration);
    }

    public static boolean isOnWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Colours the toolbar's navigation, overflow and action icons, and with tintTitle its title.
     */
    public static void tintToolbarIcons(Toolbar toolbar, int color, Activity activity, boolean tintTitle) {
        for (Drawable icon : new Drawable[]{toolbar.getNavigationIcon(), toolbar.getOverflowIcon()}) {
            if (icon != null) {
                icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
        if (tintTitle) {
            toolbar.setTitleTextColor(color);
        }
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

    /**
     * A dimension resource in pixels.
     */
    public static int getDimensionPx(int dimenId) {
        return ResourceUtils.getContext().getResources().getDimensionPixelSize(dimenId);
    }

    /**
     * How many columns at least the given dimension wide fit across the screen (at least one).
     */
    public static int getSpanCount(int minWidthDimenId) {
        return Math.max(1, ResourceUtils.getContext().getResources().getDisplayMetrics().widthPixels / getDimensionPx(minWidthDimenId));
    }

    /**
     * Whether the current service's language is written right to left.
     */
    public static boolean isRtl() {
        return AppConfig.getCurrentService().isRtl();
    }

    /**
     * Whether the device takes its time from the network, so the schedule's times can be trusted.
     */
    public static boolean isTimeAvailable() {
        return Settings.Global.getInt(ResourceUtils.getContext().getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
    }

    public static boolean isTablet() {
        return ResourceUtils.getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Whether the app is set to the dark theme.
     */
    public static boolean isDarkMode() {
        return AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES;
    }

    /**
     * The app's version name from its manifest; empty if it cannot be read.
     */
    public static String getVersionName() {
        try {
            Context context = ResourceUtils.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The author line of an article: the name without surrounding spaces, empty when there is none.
     */
    public static String formatAuthor(String author) {
        return author == null ? "" : author.trim();
    }

    /**
     * A file size for people, e.g. "1.2 MB".
     */
    public static String formatFileSize(long size) {
        return android.text.format.Formatter.formatShortFileSize(ResourceUtils.getContext(), size);
    }

    /**
     * Whether the app may read the files the user picks to upload.
     */
    public static boolean hasStoragePermission(Context context) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Whether some part of the view is on the screen.
     */
    public static boolean isVisibleOnScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /**
     * The laid-out row of the list at the finder's position, or null when that row is not laid out
     * (or the finder found none).
     */
    public static View findItemView(RecyclerView recyclerView, VisibleItemFinder finder) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(finder.getPosition());
        return holder == null ? null : holder.itemView;
    }
}
