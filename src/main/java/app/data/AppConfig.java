package app.data;

import app.services.ServiceUtils;

import io.paperdb.Paper;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.database.RxPaper;
import org.pritetix.model.entity.Language;
import org.pritetix.model.entity.Service;

/**
 * The services the app knows (from ServiceUtils) and which of them is the current one. The
 * current service's id is kept in Paper (accessed under the RxPaper lock, see there); until one
 * is saved the default service is current.
 */
public class AppConfig {

    static final String BOOK = "BOOK_GLOBAL";
    static final String CURRENT_SERVICE_KEY = "ITEM_CURRENT_SERVICE_ID";
    static final String NEWSCAST_ENABLED_KEY = "ITEM_NEWSCAST_ENABLED";
    static final String VIDEO_SCHEDULE_TAB_KEY = "ITEM_VIDEO_SCHEDULE_TAB";

    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the newscast check looks for a new newscast to notify; on until false is saved.
     */
    public boolean isNewscastEnabled() {
        return Paper.book(BOOK).read(NEWSCAST_ENABLED_KEY, true);
    }

    /**
     * Whether the video tab offers the video schedule; on until false is saved.
     */
    public boolean isEnableVideoScheduleTab() {
        return Paper.book(BOOK).read(VIDEO_SCHEDULE_TAB_KEY, true);
    }

    public static Service getCurrentService() {
        Integer serviceId;
        synchronized (RxPaper.class) {
            serviceId = Paper.book(BOOK).read(CURRENT_SERVICE_KEY);
        }
        if (serviceId != null) {
            for (Service service : ServiceUtils.getServices()) {
                if (service.getId() == serviceId) {
                    return service;
                }
            }
        }
        return getDefaultService();
    }

    public static void setCurrentService(Service service) {
        synchronized (RxPaper.class) {
            Paper.book(BOOK).write(CURRENT_SERVICE_KEY, service.getId());
        }
    }

    /**
     * The featured service if there is one, else the first service.
     */
    public static Service getDefaultService() {
        List<Service> defaultServices = ServiceUtils.getDefaultService();
        return defaultServices.isEmpty() ? ServiceUtils.getServices().get(0) : defaultServices.get(0);
    }

    public static Observable<List<Service>> getServices() {
        return Observable.fromCallable(ServiceUtils::getServices);
    }

    /**
     * The services that are switched on and publish in the language.
     */
    public static Observable<List<Service>> getServices(Language language) {
        return getAvailableServices().map(services -> {
            List<Service> inLanguage = new ArrayList<>();
            for (Service service : services) {
                if (service.asLanguage().equals(language)) {
                    inLanguage.add(service);
                }
            }
            return inLanguage;
        });
    }

    /**
     * The services that are switched on.
     */
    public static Observable<List<Service>> getAvailableServices() {
        return getServices().map(services -> {
            List<Service> available = new ArrayList<>();
            for (Service service : services) {
                if (service.isEnabled()) {
                    available.add(service);
                }
            }
            return available;
        });
    }
}
