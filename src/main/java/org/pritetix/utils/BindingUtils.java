package org.pritetix.utils;

import android.webkit.WebView;

/**
 * Puts content into views.
 */
public class BindingUtils {

    public static void setHtml(WebView webView, String html) {
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
