/*
 * Fills items once, in the constructor, from the first list of available services, keeping only
 * those in the current service's language; the arguments are not read. onActionClicked maps a
 * clicked action back to its item and saves that item's service.
 */
package app.playback;

import android.os.Bundle;

import androidx.leanback.widget.GuidedAction;
import androidx.lifecycle.ViewModel;

import app.data.AppConfig;

import items.PrimaryServiceItem;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.model.entity.Service;

import ui.OptionItemBuilder;

import viewmodel.LiveEvent;

/**
 * The TV region picker: the available services of the current service's language, the current
 * one checked. The chosen one becomes the current service; serviceSelected tells whether it
 * changed.
 */
public class ServiceViewModel extends ViewModel {

    public final List<PrimaryServiceItem> items = new ArrayList<>();
    public final LiveEvent<Boolean> serviceSelected = new LiveEvent<>();

    public ServiceViewModel(Bundle arguments) {
        Service current = AppConfig.getCurrentService();
        for (Service service : AppConfig.getAvailableServices().blockingFirst()) {
            if (service.asLanguage().equals(current.asLanguage())) {
                PrimaryServiceItem item = new PrimaryServiceItem();
                item.service.set(service);
                item.title.set(service.getRegionName());
                item.description.set(service.getServiceName());
                // Uses equals, so only a service equal to the current one is marked.
                item.checked.set(service.equals(current));
                items.add(item);
            }
        }
    }

    public void onActionClicked(GuidedAction action) {
        PrimaryServiceItem item = (PrimaryServiceItem) OptionItemBuilder.getItem(action);
        // Compared before the new service is saved, so picking the already checked region again
        // sends false.
        boolean changed = !item.service.get().equals(AppConfig.getCurrentService());
        AppConfig.setCurrentService(item.service.get());
        serviceSelected.setValue(changed);
    }
}
