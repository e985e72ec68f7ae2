package items;

import org.pritetix.model.entity.Service;

/**
 * One service in the language picker.
 */
public class ServiceItem {

    private final Service service;
    private final ServiceItemListener listener;

    public ServiceItem(Service service, ServiceItemListener listener) {
        this.service = service;
        this.listener = listener;
    }

    public Service getService() {
        return service;
    }

    public interface ServiceItemListener {
    }
}
