package org.pritetix.misc;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.pritetix.RfeApplication;
import org.pritetix.utils.ResourceUtils;
import org.pritetix.utils.proxy.ProxyUtils;

/**
 * Fetches article web pages with OkHttp into a disk cache of its own, so that a page loaded once
 * can be read again offline. Pages are kept for 30 days whatever caching the server asks for.
 */
public class ArticleOkHttpWebView {

    private static final long CACHE_SIZE = 50L * 1024 * 1024;
    private static final int KEEP_DAYS = 30;

    private static OkHttpClient client;

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .cache(new Cache(new File(ResourceUtils.getContext().getCacheDir(), "article_pages"), CACHE_SIZE))
                    .addNetworkInterceptor(chain -> chain.proceed(chain.request()).newBuilder()
                            .removeHeader("Pragma")
                            .header("Cache-Control", "public, max-age=" + TimeUnit.DAYS.toSeconds(KEEP_DAYS))
                            .build())
                    .proxy(ProxyUtils.isProxyRequired() ? RfeApplication.getInstance().getProxyManager().buildProxy() : null)
                    .build();
        }
        return client;
    }

    /**
     * After a proxy change: the next page load builds a client with the proxy now in force.
     */
    public static synchronized void configure(Context context) {
        client = null;
    }

    /**
     * Loads the page from the network and keeps it, replacing an older copy.
     */
    public static void loadUrl(String url) throws IOException {
        fetch(new Request.Builder().url(url).cacheControl(CacheControl.FORCE_NETWORK).build());
    }

    /**
     * Makes sure a copy of the page is kept; a page already kept is not loaded again.
     */
    public static void prefetch(String url) throws IOException {
        fetch(new Request.Builder().url(url).build());
    }

    private static void fetch(Request request) throws IOException {
        try (Response response = getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + request.url());
            }
            // The body must be read to the end for the cache to keep it.
            response.body().string();
        }
    }
}
