package app.perf.di;

import com.google.firebase.installations.FirebaseInstallationsApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SettingsFactory implements Factory<FirebaseInstallationsApi> {
    private final PerfModule module;

    public SettingsFactory(PerfModule module) {
        this.module = module;
    }

    @Override
    public FirebaseInstallationsApi get() {
        return provideSettings(module);
    }

    public static SettingsFactory create(PerfModule module) {
        return new SettingsFactory(module);
    }

    /**
     * Yields the settings object held by the module; repeated calls return that same reference.
     */
    public static FirebaseInstallationsApi provideSettings(PerfModule module) {
        return Preconditions.checkNotNull(module.getSettings(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
