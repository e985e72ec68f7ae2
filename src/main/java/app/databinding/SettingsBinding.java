/*
 * Binds the settings screen's rows to a SettingsViewModel that is set as the layout's single
 * variable. The constructor maps the rows into views and wires ten of them to the presenter's
 * handlers. executeBindings watches seven presenter fields in local slots 0 to 6 and copies their
 * values into row texts and switches. setVariable, invalidateAll and a change in any watched field
 * all set the same dirty flag. executeBindings clears that flag before it reads anything.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

import app.viewmodel.SettingsViewModel;

/**
 * Binding of fragment_settings: each row shows its value from the presenter and a tap calls the
 * presenter's handler for that row. Any change of a bound field rebinds every row.
 */
public class SettingsBinding extends ViewDataBinding {

    /**
     * Gives each row's view id its slot in views. These numbers are the indices that onClick, text
     * and the Switch casts use below, so renumbering a row here means changing those calls too.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.settings_primary_language, 1);
        viewsWithIds.put(R.id.settings_region, 2);
        viewsWithIds.put(R.id.settings_languages, 3);
        viewsWithIds.put(R.id.settings_proxy, 4);
        viewsWithIds.put(R.id.settings_offline_downloads, 5);
        viewsWithIds.put(R.id.settings_notifications, 6);
        viewsWithIds.put(R.id.settings_dark_mode, 7);
        viewsWithIds.put(R.id.settings_about, 8);
        viewsWithIds.put(R.id.settings_terms, 9);
        viewsWithIds.put(R.id.settings_privacy, 10);
        viewsWithIds.put(R.id.settings_version, 11);
    }

    private final Object[] views;
    private SettingsViewModel viewModel;
    private boolean dirty = true;

    public SettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The 7 local field slots match the updateRegistration ids 0 to 6 in executeBindings.
        super(bindingComponent, root, 7);
        // There are 12 slots: the 11 ids above plus index 0, which this class never reads.
        views = mapBindings(bindingComponent, root, 12, null, viewsWithIds);
        // Each lambda reads viewModel only when tapped, so a presenter set later through
        // setVariable takes over the taps without rewiring. Slot 11, the version row, gets no
        // click handler.
        onClick(1, () -> viewModel.onPrimaryLanguageClick());
        onClick(2, () -> viewModel.onRegionClick());
        onClick(3, () -> viewModel.onLanguagesClick());
        onClick(4, () -> viewModel.onProxyClick());
        onClick(5, () -> viewModel.onOfflineDownloadsClick());
        onClick(6, () -> viewModel.onNotificationsClick());
        onClick(7, () -> viewModel.onThemeClick());
        onClick(8, () -> viewModel.onAboutClick());
        onClick(9, () -> viewModel.onTermsClick());
        onClick(10, () -> viewModel.onPrivacyClick());
        setRootTag(root);
    }

    private void onClick(int index, Runnable handler) {
        ((View) views[index]).setOnClickListener(v -> {
            // Taps that come before any presenter is set, or after it is set to null, are dropped.
            if (viewModel != null) {
                handler.run();
            }
        });
    }

    private TextView text(int index) {
        return (TextView) views[index];
    }

    @Override
    protected void executeBindings() {
        // The flag is cleared before the fields are read, so a field change that arrives during
        // this pass sets it again and the binding stays pending.
        dirty = false;
        SettingsViewModel vm = viewModel;
        // With no presenter, the views keep whatever the last pass wrote.
        if (vm == null) {
            return;
        }
        // Registering again on every pass lets a newly set presenter's fields replace the old ones
        // in the same slots. Slot ids must stay below the 7 given to the constructor.
        updateRegistration(0, vm.primaryLanguage);
        updateRegistration(1, vm.region);
        updateRegistration(2, vm.proxyConnection);
        updateRegistration(3, vm.offlineDownloads);
        updateRegistration(4, vm.notifications);
        updateRegistration(5, vm.darkMode);
        updateRegistration(6, vm.version);
        android.content.res.Resources res = getRoot().getResources();
        // Each string resource formats the field's current value as its argument. For example, the
        // region row shows settings_region filled in with vm.region.get(). Slot 3, the languages
        // row, gets no text.
        text(1).setText(res.getString(R.string.settings_primary_language, vm.primaryLanguage.get()));
        text(2).setText(res.getString(R.string.settings_region, vm.region.get()));
        text(4).setText(res.getString(R.string.settings_proxy_connection, vm.proxyConnection.get()));
        ((Switch) views[5]).setChecked(vm.offlineDownloads.get());
        ((Switch) views[6]).setChecked(vm.notifications.get());
        ((Switch) views[7]).setChecked(vm.darkMode.get());
        text(11).setText(res.getString(R.string.settings_version, vm.version.get()));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true reports the change as handled. localFieldId is ignored because the next
        // pass rewrites every row anyway.
        dirty = true;
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the default variable id is accepted. Any other id leaves the binding untouched and
        // returns false.
        if (mvvm.DefaultConfig.DEFAULT_VARIABLE_ID != variableId) {
            return false;
        }
        // A new presenter forces a full pass, so its fields get registered and shown.
        viewModel = (SettingsViewModel) variable;
        invalidateAll();
        return true;
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }
}
