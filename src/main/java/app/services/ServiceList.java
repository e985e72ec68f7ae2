package app.services;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.model.entity.Service;

/**
 * List of services, each of them will contain specified server and service configuration
 */
public class ServiceList {

    /**
     * Filled on first read and kept afterwards; nothing here resets it.
     */
    private static volatile List<Service> services;


    /**
     * @return List of services
     */
    public static List<Service> getServices() {
        // Callers get a copy, so changing it leaves the cached list untouched.
        final List<Service> result = new ArrayList<>();

        if (services == null) {
            initServices();
        }

        result.addAll(services);

        return result;
    }

    /**
     * Finds service with id = 412 and returns it if it exists
     */
    public static List<Service> getDefaultService() {

        // Holds at most one entry: the loop stops at the first service with id 412, and the list
        // stays empty if none matches.
        List<Service> result = new ArrayList<>();
        if (services == null) {
            initServices();
        }
        for (Service service : services) {
            if (service.getId() == 412) {
                result.add(service);
                break;
            }
        }
        return result;
    }


    private static void initServices() {
        // The list is published only when full, so a thread reading it meanwhile fills its own.
        List<Service> list = new ArrayList<>();

        list.add(new Service(412, "521", "orgsandbox3", "orgdevsandbox1", "broadcaster mandarin", "mandarin",
                "orgprod, orgentitybroadcaster, orgnewsappstsdk", "ZH", "China", "Mandarin",
                "官話", true, false, "环球新闻", "ZH", "zh", "broadcaster mandarin",
                "https://www.broadcaster-news.example/mobapp2/", false, false, true, true, true, true, true, true,
                "412", "https://www.broadcaster-news.example/mob-apps.html"));
        services = list;

    }


}
