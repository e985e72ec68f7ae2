package app.services;

import java.util.List;

import okhttp3.logging.HttpLoggingInterceptor;

import org.pritetix.model.entity.Service;

/**
 * Access to the predefined services.
 */
public class ServiceUtils {

    /**
     * Fixed at NONE, so an interceptor set to this level logs no HTTP traffic.
     */
    public static final HttpLoggingInterceptor.Level loggingLevel = HttpLoggingInterceptor.Level.NONE;


    /**
     * @return Provide Services from Service List
     */
    public static List<Service> getServices() {
        return ServiceList.getServices();
    }


    /**
     * The service whose site the url is on (its base url starts the url), or null.
     */
    public static Service getServiceByUrl(String url) {
        for (Service service : getServices()) {
            if (service.getBaseUrl() != null && url.startsWith(service.getBaseUrl())) {
                return service;
            }
        }
        return null;
    }

    public static List<Service> getDefaultService() {
        return ServiceList.getDefaultService();
    }

    /**
     * @return Returns, if we have only one predefined service
     */
    public static boolean hasSingleService() {
        // Builds a fresh copy of the list only to count it.
        return getServices().size() == 1;
    }

}
