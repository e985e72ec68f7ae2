/*
 * Keeps the user's chosen languages as one list under "LIST_SELECTED_LANGUAGES" in the
 * "BOOK_GLOBAL" Paper book, and derives language and service lists from AppConfig services. Adding
 * and removing read the whole list, change it in memory and write it back, so the latest write
 * replaces the full list. getLanguageStates joins the current service, the saved selection and
 * each service language into adapter rows flagged as current and selected. Services with
 * non-positive ids are left out of every list built here.
 */
package app.data;

import app.adapters.LanguageSelectAdapter;

import items.ServiceItem;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import mapper.LanguageListMapper;

import org.pritetix.database.RxPaper;
import org.pritetix.model.entity.Language;
import org.pritetix.model.entity.Service;

public class LanguageModel {
    /**
     * Drops services whose id is zero or negative; isPositiveServiceId applies the same test.
     */
    private static boolean isPositiveId(Service it) throws Throwable {
        return it.getId() > 0;
    }

    /**
     * Matches only the service whose id is 412; getFeaturedLanguage and getCurrentLanguage depend
     * on this.
     */
    private static boolean isFeaturedService(Service it) throws Throwable {
        return it.getId() == 412;
    }

    private static ServiceItem toServiceItem(ServiceItem.ServiceItemListener listener, Service it) throws Throwable {
        return new ServiceItem(it, listener);
    }

    private static boolean isPositiveServiceId(Service it) throws Throwable {
        return it.getId() > 0;
    }

    private static LanguageSelectAdapter.LanguageItem toLanguageState(Service service, List<Language> selectedLanguages, Language l) throws Throwable {
        // A row is current when l equals the current service's language, and selected when the
        // saved list contains it; both checks rely on Language.equals.
        return new LanguageSelectAdapter.LanguageItem(l.equals(service.asLanguage()), l, selectedLanguages.contains(l));
    }

    private static ObservableSource removeSelectedLanguage(Language language, List<Language> result) throws Throwable {
        // Writes only when something was actually removed; otherwise it emits false and leaves
        // storage untouched.
        if (result.remove(language)) {
            return RxPaper.write("BOOK_GLOBAL", "LIST_SELECTED_LANGUAGES", result);
        } else {
            return Observable.just(false);
        }
    }

    private static void addToSelected(Language language, List<Language> result) throws Throwable {
        // Prevents duplicates, but addSelectedLanguage still writes the list afterwards.
        if (!result.contains(language)) {
            result.add(language);
        }
    }

    private static ObservableSource saveSelectedLanguages(List<Language> result) throws Throwable {
        return RxPaper.write("BOOK_GLOBAL", "LIST_SELECTED_LANGUAGES", result);
    }

    public static Observable<Boolean> addSelectedLanguage(Language language) {
        return getSelectedLanguages()
                .doOnNext((result) -> addToSelected(language, result))
                .flatMap((result) -> saveSelectedLanguages(result));
    }

    public static Language getCurrentLanguage() {
        // Blocks until the first featured language; Maybe.blockingGet returns null if no service
        // matches the featured id.
        return getFeaturedLanguage().firstElement().blockingGet();
    }

    public static Language getDefaultLanguage() {
        return AppConfig.getDefaultService().asLanguage();
    }

    public static Observable<List<Service>> getServiceLanguages() {
        return AppConfig.getServices()
                .flatMap(Observable::fromIterable)
                .filter(it -> isPositiveId(it))
                .distinct(Service::getLanguage)
                .toList()
                .toObservable();
    }

    public static Observable<Language> getFeaturedLanguage() {
        return AppConfig.getServices()
                .flatMap(Observable::fromIterable)
                .filter(it -> isFeaturedService(it))
                .map(Service::asLanguage);
    }

    public static Observable<List<ServiceItem>> getServiceItems(ServiceItem.ServiceItemListener listener) {
        return getPositiveServices()
                .flatMap(Observable::fromIterable)
                .map(it -> toServiceItem(listener, it))
                .toList()
                .toObservable();
    }

    public static Observable<List<Service>> getPositiveServices() {
        return AppConfig.getAvailableServices()
                .flatMap(Observable::fromIterable)
                .filter(it -> isPositiveServiceId(it))
                .distinct(Service::getLanguage)
                .toList()
                .toObservable();
    }

    public static Observable<List<LanguageSelectAdapter.LanguageItem>> getLanguageStates() {
        // The first two sources emit a single value, so each language from the third source pairs
        // with the same service and selection. toList emits once every source has completed.
        return Observable.combineLatest(Observable.just(AppConfig.getCurrentService()), getSelectedLanguages(), getServiceLanguages()
                        .flatMap(Observable::fromIterable)
                        .map(Service::asLanguage),
                (service, selectedLanguages, l) -> toLanguageState(service, selectedLanguages, l))
                .toList()
                .toObservable();
    }

    public static Observable<Language> getCurrentServiceLanguage() {
        return Observable.just(AppConfig.getCurrentService()).map(Service::asLanguage);
    }

    public static Observable<List<Language>> getSelectedLanguages() {
        return RxPaper.read("BOOK_GLOBAL", "LIST_SELECTED_LANGUAGES", new ArrayList<>())
                .flatMap(LanguageListMapper::toLanguageList);
    }

    public static Observable<Boolean> removeLanguage(Language lang) {
        return getSelectedLanguages()
                .flatMap(result -> removeSelectedLanguage(lang, result));
    }
}
