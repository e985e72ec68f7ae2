/*
 * Reads bundled HTML assets for the about, privacy and terms screens and hands each to callers as
 * a one-item Observable. Each screen first tries an asset named after the current service's ISO
 * locale and falls back to a generic asset when that read returns null. All file access goes
 * through readAsset, which turns an I/O failure into a logged null rather than an exception.
 */
package app.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import logging.Logger;

import org.pritetix.utils.ResourceUtils;

import io.reactivex.rxjava3.core.Observable;

public class AssetLoader {
    /**
     * Joins the asset's lines with a newline between them and none at the end, so a file holding
     * "a", line break, "b", line break comes back as "a", newline, "b". Returns null when opening
     * or reading fails, including when the asset does not exist, and that null is what the loaders
     * test for their fallback.
     */
    private static String readAsset(String assetPath)
    {
        BufferedReader reader = null;
        try {
            final StringBuilder buffer = new StringBuilder();
            final InputStream inputStream = ResourceUtils.getContext().getAssets().open(assetPath);
            // An InputStreamReader built without a charset decodes with the platform default
            // charset; closing the reader in finally also closes this stream.
            reader = new BufferedReader(new InputStreamReader(inputStream));
            boolean firstLine = true;
            String currentLine;
            while ( (currentLine = reader.readLine() ) != null) {
                if (!firstLine) {
                    buffer.append('\n');
                } else {
                    firstLine = false;
                }

                buffer.append(currentLine);
            }

            return buffer.toString();
        } catch (IOException e) {
            Logger.logException(e, "Error opening asset %s", assetPath);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.logMessage("Error closing asset %s", assetPath);
                }
            }
        }

        return null;
    }

    public static Observable<String> aboutObservable() {
        // The asset is read when this method is called, not when the Observable is subscribed, so
        // the read runs on the caller's thread.
        return Observable.just(loadAboutHtml());
    }

    private static String loadAboutHtml() {
        // For a locale value L the first try is about/L_about.html; a null from readAsset selects
        // about/about.html, and the result is null only when both reads fail.
        final String appSpecificAboutAssetName = "about/" + AppConfig.getCurrentService().getServiceIsoLocale() + "_about.html";
        final String aboutHtml = readAsset(appSpecificAboutAssetName);
        return aboutHtml == null ?
                readAsset("about/about.html") :
                aboutHtml;
    }

    public static Observable<String> privacyObservable() {
        return Observable.just(loadPrivacyHtml());
    }

    private static String loadPrivacyHtml() {
        final String appSpecificPrivacyAssetName = "about/" + AppConfig.getCurrentService().getServiceIsoLocale() + "_privacy.html";
        final String privacyHtml = readAsset(appSpecificPrivacyAssetName);
        return privacyHtml == null ?
                readAsset("about/privacy.html") :
                privacyHtml;
    }

    public static Observable<String> termsObservable() {
        return Observable.just(loadTermsHtml());
    }

    private static String loadTermsHtml() {
        final String appSpecificTermsAssetName = "about/" + AppConfig.getCurrentService().getServiceIsoLocale() + "_terms.html";
        final String termsHtml = readAsset(appSpecificTermsAssetName);
        return termsHtml == null ?
                readAsset("about/terms.html") :
                termsHtml;
    }
}
