package org.pritetix.utils;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.BaseFeedAdapter;
import app.adapters.CategoryItemContract;
import app.livefeed.LiveFeedViewModel;

import com.bumptech.glide.Glide;

import org.pritetix.misc.RelativeTimeTextView;

/**
 * Puts content into views.
 */
public class BindingUtils {

    public static void setHtml(WebView webView, String html) {
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /**
     * Loads the image at the url into the view; a null url clears it.
     */
    public static void setImageUrl(ImageView view, String url) {
        Glide.with(view).load(url).into(view);
    }

    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setTime(RelativeTimeTextView view, long time) {
        view.setReferenceTime(time);
    }

    /** A live row's streams (its item's live videos or audios) into the row's list. */
    public static void setFeedItem(RecyclerView view, CategoryItemContract.FeedItem item) {
        if (item instanceof BaseFeedAdapter.LiveDataItem) {
            LiveFeedViewModel.setStreams(view, ((BaseFeedAdapter.LiveDataItem) item).getStreams());
        }
    }
}
