package items;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import org.pritetix.model.entity.Service;

/**
 * One region (service) in the region picker: its title and description, and whether it is the
 * current one.
 */
public class PrimaryServiceItem {

    public final ObservableField<Service> service = new ObservableField<>();
    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableField<String> description = new ObservableField<>();
    public final ObservableBoolean checked = new ObservableBoolean();
}
