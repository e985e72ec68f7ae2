/*
 * Dagger factory that hands out the module's Firebase installations object. get and the static
 * provideFirebaseInstallations both read it from PerfModule, and a null from the module throws
 * instead of being injected.
 */
package app.perf.di;

import com.google.firebase.installations.FirebaseInstallationsApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FirebaseInstallationsFactory implements Factory<FirebaseInstallationsApi> {
    private final PerfModule module;

    public FirebaseInstallationsFactory(PerfModule module) {
        this.module = module;
    }

    @Override
    public FirebaseInstallationsApi get() {
        return provideFirebaseInstallations(module);
    }

    public static FirebaseInstallationsFactory create(PerfModule module) {
        return new FirebaseInstallationsFactory(module);
    }

    /**
     * Yields the installations object held by the module; repeated calls return that same reference.
     */
    public static FirebaseInstallationsApi provideFirebaseInstallations(PerfModule module) {
        // checkNotNull throws a NullPointerException with this message when the module returns
        // null.
        return Preconditions.checkNotNull(module.getFirebaseInstallations(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
