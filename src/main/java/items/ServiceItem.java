package items;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import org.pritetix.model.entity.Language;
import org.pritetix.model.entity.Service;

/**
 * One service in the language picker: its language's name and whether it is the picked one. Made
 * without a service it is the picker's header (headerVisible) or its closing empty row. On TV it is
 * shown as an option with a title, a description and whether it is checked.
 */
public class ServiceItem {

    public final ObservableBoolean headerVisible = new ObservableBoolean();
    public final ObservableField<String> name = new ObservableField<>();
    public final ObservableBoolean selected = new ObservableBoolean();
    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableField<String> description = new ObservableField<>();
    public final ObservableBoolean checked = new ObservableBoolean();

    private final Service service;
    private final ServiceItemListener listener;

    public ServiceItem() {
        this(null, null);
    }

    public ServiceItem(Service service, ServiceItemListener listener) {
        this.service = service;
        this.listener = listener;
        if (service != null) {
            name.set(service.asLanguage().getLanguageNameLocalized());
        }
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

    /**
     * The row was tapped; the header and the empty row have no listener.
     */
    public void onClick() {
        if (listener != null) {
            listener.onLanguageSelected(this);
        }
    }

    public interface ServiceItemListener {
        void onLanguageSelected(ServiceItem item);
    }
}
