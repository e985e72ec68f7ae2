package api;

import app.data.AppConfig;
import app.services.ServiceUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.pritetix.RfeApplication;
import org.pritetix.model.entity.Service;
import org.pritetix.utils.proxy.ProxyUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients of the content, upload and live-feed APIs. Each service has its own
 * base url; the system property "api.base.url", when set, replaces it for every service (for
 * example to point the app at the local content server).
 * <p>
 * The shared client goes through the proxy manager's proxy while ProxyUtils.isProxyRequired()
 * says so; the direct client never uses a proxy; the Psiphon client always takes the manager's
 * proxy. reset() drops the built clients after a proxy change.
 */
public class ApiClientFactory {

    public static final String BASE_URL_PROPERTY = "api.base.url";

    /**
     * Dates of the API, e.g. "2024-05-31T08:30:00Z".
     */
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").create();

    private static OkHttpClient okHttpClient;
    private static final Map<String, Retrofit> retrofits = new HashMap<>();

    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .addInterceptor(new HttpLoggingInterceptor().setLevel(ServiceUtils.loggingLevel));
            // Without the application (plain unit tests) there is no proxy manager.
            if (RfeApplication.getInstance() != null && ProxyUtils.isProxyRequired()) {
                builder.proxy(RfeApplication.getInstance().getProxyManager().buildProxy());
            }
            okHttpClient = builder.build();
        }
        return okHttpClient;
    }

    public static synchronized void reset() {
        okHttpClient = null;
        retrofits.clear();
    }

    /**
     * The API of the current service.
     */
    public static ContentApi getDefaultApi() {
        return getApi(null);
    }

    /**
     * The API of the service, or of the current one for null.
     */
    public static ContentApi getApi(Service service) {
        return retrofit(baseUrl(service), null).create(ContentApi.class);
    }

    public static UploadApi getUploadService() {
        return retrofit(baseUrl(null), null).create(UploadApi.class);
    }

    public static LiveFeedApi getLiveFeedService() {
        return retrofit(baseUrl(null), null).create(LiveFeedApi.class);
    }

    /**
     * The current service's API without any proxy.
     */
    public static ContentApi getDirectClient() {
        return retrofit(baseUrl(null), Proxy.NO_PROXY).create(ContentApi.class);
    }

    /**
     * The current service's API through the manager's proxy: the local tunnel while it has a
     * port, even before the probe marks it as the source.
     */
    public static ContentApi getPsiphonClient() {
        return retrofit(baseUrl(null), RfeApplication.getInstance().getProxyManager().buildProxy()).create(ContentApi.class);
    }

    /**
     * The base url of the service's API (the property's, when set), ending in "/".
     */
    public static String baseUrl(Service service) {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY);
        if (baseUrl == null) {
            baseUrl = (service == null ? AppConfig.getCurrentService() : service).getBaseUrl();
        }
        return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    /**
     * A null proxy means the shared client.
     */
    private static synchronized Retrofit retrofit(String baseUrl, Proxy proxy) {
        String key = proxy + " " + baseUrl;
        Retrofit retrofit = retrofits.get(key);
        if (retrofit == null) {
            OkHttpClient client = proxy != null ? getOkHttpClient().newBuilder().proxy(proxy).build() : getOkHttpClient();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(GSON))
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .build();
            retrofits.put(key, retrofit);
        }
        return retrofit;
    }
}
