/*
 * Renders the settings screen and carries out the actions its view model requests: choosing a
 * proxy, toggling dark mode, opening content pages, and opening the account, onboarding and feed
 * settings screens. Screens started with request code 99 report back through onActivityResult.
 * There, an OK result marks the settings changed, reloads them and passes RESULT_OK on to the host
 * activity. Opening the account, onboarding or feed settings screens first calls resetAppState.
 */
package app.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.voanews.voazh.R;

import app.databinding.SettingsBinding;

import app.onboarding.PrimaryLanguageFragment;
import app.onboarding.PrimaryRegionFragment;

import app.base.FragmentConfig;
import app.fragment.BaseFragment;
import app.services.ServiceUtils;
import app.viewmodel.SettingsViewModel;

import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.ResourceUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.proxy.ProxyConnection;

/**
 * The Settings screen
 *
 * @see app.viewmodel.SettingsViewModel
 */
public class SettingsFragment extends BaseFragment<SettingsBinding, SettingsViewModel, SettingsViewModel.SettingsView> implements SettingsViewModel.SettingsView {

    @Override
    public ToolbarConfig.Screens getToolbarConfig() {
        return ToolbarConfig.Screens.SETTINGS;
    }

    @Override
    public void initToolbar() {
    }

    @Override
    public FragmentConfig createLayoutConfig() {
        return new FragmentConfig(R.layout.fragment_settings, getContext());
    }

    /**
     * which is the tapped row index, turned into a ProxyConnection by fromValue. The dialog closes
     * right after the choice is stored.
     */
    private void selectProxy(DialogInterface dialog, int which) {
        getViewModel().setProxyConnection(ProxyConnection.fromValue(which));
        dialog.dismiss();
    }

    @Override
    public void showProxyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        builder.setTitle(R.string.proxy_dialog_title);
        builder.setView(View.inflate(getParentActivity(), R.layout.dialog_proxy_connection, null));
        // Pre-selects the row whose index equals the stored connection's value. The order of
        // getTitles must therefore match the mapping fromValue uses in selectProxy.
        builder.setSingleChoiceItems(ProxyConnection.getTitles(getContext()), PreferenceUtils.getProxyConnection().getValue(), this::selectProxy);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void showResetSuccess() {
        Toast.makeText(getContext(), R.string.notification_tooltips_reset_success, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void openAccountScreen() {
        resetAppState();
        // With one service there are no languages to choose: the account is that service's news
        // (EditMyNewsFragment). With several, the languages followed.
        if (ServiceUtils.hasSingleService()) {
            // Request code 99 means a change made there reloads the settings in onActivityResult.
            startActivityForResult(SimpleFragmentActivity.builder(getHostActivity(), EditMyNewsFragment.class)
                    .setArguments(EditMyNewsFragment.createArguments(false))
                    .homeAsUp(true)
                    .layout(R.layout.activity_simple_fragment_settings)
                    .build(), 99);
        } else {
            startActivityForResult(SimpleFragmentActivity.builder(getContext(), LanguageSelectFragment.class)
                    .homeAsUp(true)
                    .setFullScreen(false)
                    .layout(R.layout.activity_simple_fragment_settings)
                    .build(), 99);
        }
    }

    @Override
    public void openOnboarding() {
        resetAppState();
        // Started without asking for a result, so onActivityResult does not react to this flow.
        startActivity(SimpleFragmentActivity.builder(getContext(), PrimaryLanguageFragment.class)
                .setArguments(PrimaryLanguageFragment.createArguments(true, false))
                .homeAsUp(true)
                .layout(R.layout.activity_simple_fragment_onboarding)
                .build()
        );
    }

    @Override
    public void openOnboardingSetup() {
        resetAppState();
        // Region setup returns with request code 99, like the other settings screens.
        startActivityForResult(SimpleFragmentActivity.builder(getContext(), PrimaryRegionFragment.class)
                .setArguments(PrimaryRegionFragment.createArguments(true))
                .homeAsUp(true)
                .layout(R.layout.activity_simple_fragment_onboarding)
                .build(), 99);
    }

    @Override
    public void openSubSettings() {
        resetAppState();
        startActivityForResult(SimpleFragmentActivity.builder(getContext(), FeedSettingsFragment.class)
                .homeAsUp(true)
                .setFullScreen(false)
                .layout(R.layout.activity_simple_fragment_settings)
                .build(), 99);
    }

    /**
     * The theme row switches between the light and the dark theme.
     */
    @Override
    public void toggleDarkMode() {
        // Example: when darkMode is true, the night mode becomes MODE_NIGHT_NO, which is light.
        // The flag is then read back from AppUtils.isDarkMode rather than simply flipped.
        AppCompatDelegate.setDefaultNightMode(getViewModel().darkMode.get() ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES);
        getViewModel().darkMode.set(AppUtils.isDarkMode());
    }

    /**
     * The about, terms or privacy page (ContentFragment's types).
     */
    @Override
    public void openContent(int type) {
        startActivity(SimpleFragmentActivity.builder(getContext(), ContentFragment.class)
                .setArguments(ContentFragment.createArguments(type))
                .homeAsUp(true)
                .build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from a screen started with 99 counts. Cancelled screens leave the
        // settings as they were.
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            getViewModel().setSettingsChanged(true);
            getViewModel().reloadSettings();
            // Passes the change on, so whatever started the host activity receives RESULT_OK.
            getParentActivity().setResult(Activity.RESULT_OK);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getHostActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsHelper.trackSettings();
        // Marks settings as visited each time the view is created.
        PreferenceUtils.setSettingsVisited(true);
        if (getHostActivity() != null) {
            getHostActivity().setToolbarTitle(ResourceUtils.getString(R.string.navigation_settings));
        }
    }
}
