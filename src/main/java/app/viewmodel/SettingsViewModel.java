/*
 * Backs the settings screen: reloadSettings fills the bound fields from the current service, the
 * preferences and app info. Click handlers either send the view to another screen or write a
 * preference and then reload, so the rows show the stored values. Proxy choices go through the
 * application's proxy manager before the reload.
 */
package app.viewmodel;

import android.os.Bundle;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import app.data.AppConfig;

import org.pritetix.RfeApplication;
import org.pritetix.model.entity.Service;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.ResourceUtils;
import org.pritetix.utils.proxy.ProxyConnection;

import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.AppUtils;

import app.base.BasePresenter;
import app.base.BaseView;

public class SettingsViewModel extends BasePresenter<SettingsViewModel.SettingsView> {

    /**
     * Read once in onCreate; onThemeClick leaves the actual switch to the view.
     */
    public final ObservableBoolean darkMode = new ObservableBoolean();

    public final ObservableField<String> primaryLanguage = new ObservableField<>();
    public final ObservableField<String> region = new ObservableField<>();
    public final ObservableField<String> proxyConnection = new ObservableField<>();
    public final ObservableBoolean offlineDownloads = new ObservableBoolean();
    public final ObservableBoolean notifications = new ObservableBoolean();
    public final ObservableField<String> version = new ObservableField<>();
    private boolean settingsChanged;

    public void onThemeClick() {
        // Tracked before the theme is switched.
        AnalyticsHelper.trackThemeClick();
        getView().toggleDarkMode();
    }

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        darkMode.set(AppUtils.isDarkMode());
        reloadSettings();
    }

    /**
     * Reads every row's value again: the current service's language and region, the stored proxy
     * mode, the offline-download and notification switches and the app's version.
     */
    public void reloadSettings() {
        Service service = AppConfig.getCurrentService();
        // The current service must be set, as its language and region are read from it directly.
        primaryLanguage.set(service.asLanguage().getLanguageNameLocalized());
        region.set(service.getRegionName());
        proxyConnection.set(PreferenceUtils.getProxyConnection().getTitle(ResourceUtils.getContext()));
        offlineDownloads.set(PreferenceUtils.isAutoDownloadEnabled());
        notifications.set(PreferenceUtils.isPushEnabled());
        version.set(AppUtils.getVersionName());
    }

    public void setSettingsChanged(boolean settingsChanged) {
        this.settingsChanged = settingsChanged;
    }

    /**
     * The proxy manager applies the mode (and stores it); the row then shows the stored mode.
     */
    public void setProxyConnection(ProxyConnection connection) {
        RfeApplication.getInstance().getProxyManager().setConnection(connection);
        reloadSettings();
    }

    public void onProxyClick() {
        getView().showProxyDialog();
    }

    public void onLanguagesClick() {
        getView().openAccountScreen();
    }

    public void onPrimaryLanguageClick() {
        getView().openOnboarding();
    }

    public void onRegionClick() {
        getView().openOnboardingSetup();
    }

    /**
     * Switching offline downloads counts as the answer to the question BaseActivity asks once.
     */
    public void onOfflineDownloadsClick() {
        // The new value is the opposite of the one shown, e.g. a switch showing on stores false;
        // the reload then reads it back from preferences.
        PreferenceUtils.setAutoDownloadEnabled(!offlineDownloads.get());
        PreferenceUtils.setAutoDownloadAsked();
        reloadSettings();
    }

    public void onNotificationsClick() {
        // Same flip-and-reload as offline downloads, without any asked flag.
        PreferenceUtils.setPushEnabled(!notifications.get());
        reloadSettings();
    }

    /**
     * Types as ContentViewModel reads them: 1 about, 2 terms, 3 privacy.
     */
    public void onAboutClick() {
        getView().openContent(1);
    }

    public void onTermsClick() {
        getView().openContent(2);
    }

    public void onPrivacyClick() {
        getView().openContent(3);
    }

    /**
     * Screen actions this presenter triggers; openContent takes the type numbers the click
     * handlers pass.
     */
    public interface SettingsView extends BaseView {
        void toggleDarkMode();

        void showProxyDialog();

        void showResetSuccess();

        void openAccountScreen();

        void openOnboarding();

        void openOnboardingSetup();

        void openSubSettings();

        void openContent(int type);
    }
}
