package org.pritetix.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The article screen's WebView: a live article can be kept from using cached copies.
 */
public class ArticleWebView extends WebView {

    public ArticleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A live article is always loaded anew: no cached copy is used.
     */
    public void setDisableCaching(boolean disableCaching) {
        if (disableCaching) {
            getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }
}
