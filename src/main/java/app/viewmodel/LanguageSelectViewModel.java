/*
 * Drives the language picker: it loads the selectable languages, lets the user mark one, and on
 * continue applies that language's service and acts on how many services it has. onCreate reads
 * the update and preselect flags and starts the load, and onLanguagesLoaded wraps the list with a
 * header entry in front and an empty entry at the end, then may mark the current language.
 * onContinueClick applies the selected service, reports success to the view and loads the services
 * for that language. onServicesLoaded then shows a chooser for several services, opens home for
 * one, or only logs a warning for none.
 */
package app.viewmodel;

import android.os.Bundle;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableList;

import com.voanews.voazh.R;

import errors.ErrorMapper;

import me.tatarka.bindingcollectionadapter2.ItemBinding;
import me.tatarka.bindingcollectionadapter2.OnItemBind;

import app.data.AppConfig;
import app.data.LanguageModel;

import java.util.List;

import logging.Logger;

import org.pritetix.RfeApplication;
import org.pritetix.model.entity.Language;
import org.pritetix.model.entity.Service;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.SchedulerProvider;

import app.base.BasePresenter;
import app.base.BaseView;

import items.ServiceItem;

public class LanguageSelectViewModel extends BasePresenter<LanguageSelectViewModel.LanguageSelectView> implements ServiceItem.ServiceItemListener
{
    /**
     * Name of the language marked by preselectLanguage; in update mode, picking it again disables
     * continue. It is null until preselectLanguage finds a match.
     */
    private String selectedName;

    public final OnItemBind<ServiceItem> itemBinding =
            (binding, position, item) -> bindLanguageItem(binding, position, item);

    public final ObservableList<ServiceItem> items = new ObservableArrayList<>();

    public final ObservableBoolean canContinue = new ObservableBoolean();

    public final ObservableBoolean updateMode = new ObservableBoolean();

    public final ObservableBoolean preselected = new ObservableBoolean();

    /**
     * Read once when the view model is built, so the header stays visible until the language is
     * confirmed in preferences.
     */
    public final ObservableBoolean showHeader = new ObservableBoolean(!PreferenceUtils.isLanguageConfirmed());

    //region Binding

    private static void bindLanguageItem(ItemBinding binding, int position, ServiceItem item)
    {
        // Position 0 holds the header entry added in onLanguagesLoaded; every other position,
        // including the empty entry at the end, uses the two-row layout.
        if (position == 0) {
            binding.set(6, R.layout.item_select_language_header);
        }
        else {
            binding.set(6, R.layout.item_selectable_two_rows);
        }
    }

    //endregion

    //region Load data

    private void loadLanguages()
    {
        addDisposable(LanguageModel
                .getServiceItems(this)
                .compose(SchedulerProvider.applySchedulers())
                .subscribe(this::onLanguagesLoaded, this::onLanguagesError));
    }

    public void onLanguagesError(Throwable error)
    {
        Logger.error(ErrorMapper.describe(error));
        // A failed load still shows the content state, with whatever items the list already holds.
        getStateView().showContent();
        state = "content";
    }

    public void onLanguagesLoaded(List<ServiceItem> languages)
    {
        ServiceItem headerPlaceholder = new ServiceItem();
        headerPlaceholder.headerVisible.set(showHeader.get());

        // The list from the model is changed in place, so the real languages sit from index 1 to
        // size minus 2.
        languages.add(0, headerPlaceholder);
        languages.add(new ServiceItem());

        items.addAll(languages);
        // Either flag marks the current language, but only with preselected does that also start
        // loading its services.
        if (updateMode.get()) {
            preselectLanguage();
        }

        if (preselected.get()) {
            preselectLanguage();
        }

        getStateView().showContent();
        state = "content";
    }

    private void loadServices(Language language)
    {
        addDisposable(AppConfig
                .getServices(language)
                .compose(SchedulerProvider.applySchedulers())
                .subscribe(this::onServicesLoaded, LanguageSelectViewModel::handleServicesError));
    }

    private static void handleServicesError(Throwable e) throws Throwable
    {
        Logger.error(ErrorMapper.describe(e));
    }

    public void onServicesLoaded(List<Service> services)
    {
        // Several services need a user choice; a single one is applied and home opens directly; an
        // empty list is only logged.
        if (services.size() > 1) {
            getView().showServiceChooser(updateMode.get());
        }
        else if (services.size() == 1) {
            setAppService(services.get(0));
            getView().openHome(updateMode.get());
        }
        else {
            Logger.warn("There is no service for selected language!");
        }
    }

    //endregion

    private void setAppService(Service service)
    {
        RfeApplication.getInstance().setService(service);
    }

    private void persistService(Service service)
    {
        RfeApplication.getInstance().setService(service);
    }

    @Override
    public void onLanguageSelected(ServiceItem item)
    {
        // In update mode, picking the language already in use, compared without case, disables
        // continue; any other pick enables it.
        if (updateMode.get() && item.name.get().equalsIgnoreCase(selectedName)) {
            canContinue.set(false);
        }
        else {
            canContinue.set(true);
        }

        // All items are cleared first so that only the tapped one stays selected.
        for (ServiceItem languageItem : items) {
            languageItem.selected.set(false);
        }
        item.selected.set(true);

        // A first selection and a later change are tracked as different analytics events,
        // depending on whether a service was already chosen.
        if (!PreferenceUtils.isServiceSelected()) {
            AnalyticsHelper.trackLanguageSelected(item.name.get());
        }
        else {
            AnalyticsHelper.trackLanguageChanged(item.name.get());
        }
    }

    public void onContinueClick()
    {
        AnalyticsHelper.trackLanguageContinue();
        // The service is applied before setResultOk and before its services load, so it is already
        // set when onServicesLoaded runs.
        Service selectedService = getSelectedService();
        persistService(selectedService);
        getView().setResultOk();
        loadServices(selectedService.asLanguage());
    }

    private Service getSelectedService()
    {
        // Index 1 is the first entry after the header and is used when nothing is selected;
        // otherwise the last selected item in the list wins.
        Service selectedService = items.get(1).getService();
        for (ServiceItem item : items) {
            if (item.selected.get()) {
                selectedService = item.getService();
            }
        }
        return selectedService;
    }

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState)
    {
        super.onCreate(arguments, savedInstanceState);
        if (arguments != null) {
            updateMode.set(arguments.getBoolean("key_is_update", false));
            // canContinue starts equal to the preselected flag, so a preselected screen can
            // continue at once; without arguments it keeps its false default.
            preselected.set(arguments.getBoolean("KEY_IS_PRESELECTED", false));
            canContinue.set(arguments.getBoolean("KEY_IS_PRESELECTED", false));
        }
        else {
            updateMode.set(false);
            preselected.set(false);
        }
        loadLanguages();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Puts back the state set by the last load or load error.
        getStateView().setState(state);
    }

    private void preselectLanguage()
    {
        // Matches on the language of each item's service and passes over items without a service.
        // Only the first match is marked, and with preselected set its services load right away,
        // without waiting for continue.
        Language currentLanguage = LanguageModel.getDefaultLanguage();
        for (ServiceItem item : items) {
            if (item.getService() != null && item.getService().asLanguage().equals(currentLanguage)) {
                item.selected.set(true);
                selectedName = item.name.get();
                if (preselected.get()) {
                    loadServices(currentLanguage);
                }
                break;
            }
        }
    }

    public interface LanguageSelectView extends BaseView
    {
        void showServiceChooser(boolean updateMode);

        void setResultOk();

        void openHome(boolean updateMode);
    }

}
