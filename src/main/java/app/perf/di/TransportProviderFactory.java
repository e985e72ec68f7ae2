/*
 * Dagger factory exposing the TransportFactory Provider stored in PerfModule. create binds a new
 * factory to one module. get() delegates to the static provideTransportProvider, so both paths
 * read the same module field. A null stored provider fails checkNotNull with a
 * NullPointerException carrying the given message.
 */
package app.perf.di;

import com.google.android.datatransport.TransportFactory;
import com.google.firebase.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TransportProviderFactory implements Factory<Provider<TransportFactory>> {
    private final PerfModule module;

    public TransportProviderFactory(PerfModule module) {
        this.module = module;
    }

    @Override
    public Provider<TransportFactory> get() {
        return provideTransportProvider(module);
    }

    public static TransportProviderFactory create(PerfModule module) {
        return new TransportProviderFactory(module);
    }

    /**
     * Returns the stored Provider wrapper for TransportFactory, not a TransportFactory; nothing here
     * calls through it.
     */
    public static Provider<TransportFactory> provideTransportProvider(PerfModule module) {
        return Preconditions.checkNotNull(module.getTransportProvider(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
