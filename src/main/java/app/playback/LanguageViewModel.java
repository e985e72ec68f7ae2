package app.playback;

import android.os.Bundle;

import androidx.leanback.widget.GuidedAction;
import androidx.lifecycle.ViewModel;

import app.data.AppConfig;
import app.data.LanguageModel;

import io.reactivex.rxjava3.core.Observable;

import items.ServiceItem;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.model.entity.Language;
import org.pritetix.model.entity.Service;

import ui.OptionItemBuilder;

import viewmodel.LiveEvent;

/**
 * The TV language picker: one item per language of the available services, the current one
 * checked. A chosen language's service becomes the current service; then the region follows if
 * the language has several, else the app starts anew.
 */
public class LanguageViewModel extends ViewModel {

    public final List<ServiceItem> items = new ArrayList<>();

    /**
     * A language with several regions was chosen; the value is whether this was an update from
     * the settings.
     */
    public final LiveEvent<Boolean> languageSelected = new LiveEvent<>();
    public final LiveEvent<Void> recreateEvent = new LiveEvent<>();
    public final LiveEvent<Void> exitEvent = new LiveEvent<>();

    private final boolean isUpdate;

    public LanguageViewModel(Bundle arguments) {
        isUpdate = arguments != null && arguments.getBoolean("key_is_update", false);
        Language current = AppConfig.getCurrentService().asLanguage();
        for (Service service : LanguageModel.getPositiveServices().blockingFirst()) {
            ServiceItem item = new ServiceItem(service, null);
            item.title.set(service.asLanguage().getLanguageNameLocalized());
            item.description.set(service.asLanguage().getLanguageName());
            item.checked.set(service.asLanguage().equals(current));
            items.add(item);
        }
    }

    public void onActionClicked(GuidedAction action) {
        ServiceItem item = (ServiceItem) OptionItemBuilder.getItem(action);
        AppConfig.setCurrentService(item.getService());
        Language language = item.getLanguage();
        long regions = AppConfig.getAvailableServices()
                .flatMap(Observable::fromIterable)
                .filter(service -> service.asLanguage().equals(language))
                .count()
                .blockingGet();
        if (regions > 1) {
            languageSelected.setValue(isUpdate);
        } else {
            exitEvent.setValue(null);
        }
    }
}
