package app.viewmodel;

import android.os.Bundle;

import androidx.databinding.ObservableBoolean;

import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.AppUtils;

import app.base.BasePresenter;
import app.base.BaseView;

public class SettingsViewModel extends BasePresenter<SettingsViewModel.SettingsView> {

    public final ObservableBoolean darkMode = new ObservableBoolean();

    public void onThemeClick() {
        // Tracked before the theme settings open.
        AnalyticsHelper.trackThemeClick();
        getView().showThemeSettings();
    }

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        // Read once at creation. Nothing in this class updates it afterwards.
        darkMode.set(AppUtils.isDarkMode());
    }

    public interface SettingsView extends BaseView {
        void showThemeSettings();
    }
}
