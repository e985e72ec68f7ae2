/*
 * Runs the app under Robolectric with native graphics against a local content server and saves an
 * image of each launcher screen. Class setup starts the server, puts its URL in the
 * ApiClientFactory base URL property and resets the factory, and teardown clears the property and
 * resets again before stopping the server. Each test asks the package manager for this app's
 * activities in one launcher category and starts each one in turn. It then lets the main looper
 * run for about two seconds, draws the decor view into a bitmap and writes it to target as a PNG
 * named after the test.
 */
package org.pritetix;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import api.ApiClientFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.pritetix.stub.ContentServer;
import org.pritetix.utils.PreferenceUtils;

/**
 * README's start command: starts the local content server and points the app at it, creates the Application,
 * launches each launcher activity of the manifest and saves a screenshot of it to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ContentServer();
        server.start();
        // The property is set before the reset, and stopServer clears it before resetting, so the
        // factory is reset while the property already holds the value for the tests that follow.
        System.setProperty(ApiClientFactory.BASE_URL_PROPERTY, server.url());
        ApiClientFactory.reset();
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ApiClientFactory.BASE_URL_PROPERTY);
        ApiClientFactory.reset();
        // The server stops last, after the property that pointed the app at it is gone.
        server.stop();
    }

    @Test
    public void start() throws Exception {
        // past the first start's onboarding, as a user leaves it
        PreferenceUtils.setOnboardingCompleted(true);
        // "phone" becomes the file name, so this run writes target/phone.png.
        startLaunchers(Intent.CATEGORY_LAUNCHER, "phone");
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
    public void startTv() throws Exception {
        startLaunchers(Intent.CATEGORY_LEANBACK_LAUNCHER, "tv");
    }

    static void startLaunchers(String category, String name) throws Exception {
        // setPackage limits the query to this app's own activities, so launchers of other
        // installed packages are not started.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(category)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        for (ResolveInfo info : found) {
            // The manifest name is loaded by reflection, and asSubclass throws ClassCastException
            // if the class is not an Activity.
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            // Each activity gets its own copy of the main intent with its component set, so it
            // starts with MAIN and the launcher category as a launcher would start it.
            Activity activity = Robolectric.buildActivity(type, new Intent(main).setClassName(
                    info.activityInfo.packageName, info.activityInfo.name)).setup().get();
            // Twenty rounds of idling plus a 100 ms sleep give work finished on other threads
            // about two seconds to reach the main looper before the picture is taken.
            for (int i = 0; i < 20; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            View decor = activity.getWindow().getDecorView();
            // A decor view that was never laid out has width or height 0, which createBitmap
            // rejects, so the size is raised to at least 1 by 1.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                    Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and FileOutputStream throws
            // FileNotFoundException if the target directory does not exist.
            File png = new File("target", name + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started " + info.activityInfo.name + ", screenshot " + png.getAbsolutePath());
        }
        // An empty result only prints a note, so the test still passes when the manifest lacks
        // that category.
        if (found.isEmpty()) {
            System.out.println("The manifest has no " + category + " activity yet");
        }
    }
}
