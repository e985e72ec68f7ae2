/*
 * Dagger factory that supplies the FirebaseApp stored in PerfModule. get() and the static provider
 * both read the module, and a null value fails checkNotNull with a NullPointerException carrying
 * the given message.
 */
package app.perf.di;

import com.google.firebase.FirebaseApp;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FirebaseAppFactory implements Factory<FirebaseApp> {
    private final PerfModule module;

    public FirebaseAppFactory(PerfModule module) {
        this.module = module;
    }

    @Override
    public FirebaseApp get() {
        return provideFirebaseApp(module);
    }

    public static FirebaseAppFactory create(PerfModule module) {
        return new FirebaseAppFactory(module);
    }

    public static FirebaseApp provideFirebaseApp(PerfModule module) {
        return Preconditions.checkNotNull(module.getFirebaseApp(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
