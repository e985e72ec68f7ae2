package items;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import org.pritetix.model.entity.Language;
import org.pritetix.model.entity.Service;

/**
 * One service in the language picker. On TV it is shown as an option with a title, a description
 * and whether it is checked.
 */
public class ServiceItem {

    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableField<String> description = new ObservableField<>();
    public final ObservableBoolean checked = new ObservableBoolean();

    private final Service service;
    private final ServiceItemListener listener;

    public ServiceItem(Service service, ServiceItemListener listener) {
        this.service = service;
        this.listener = listener;
    }

    public Service getService() {
        return service;
    }

    /**
     * The language of the service; null for an item without one.
     */
    public Language getLanguage() {
        return service != null ? service.asLanguage() : null;
    }

    public interface ServiceItemListener {
    }
}
