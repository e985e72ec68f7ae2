package app.perf.di;

import com.google.android.datatransport.TransportFactory;

public final class TransportProviderFactory implements t6.a_2<l4.b_2<TransportFactory>> {
    private final PerfModule module;

    public TransportProviderFactory(PerfModule module) {
        this.module = module;
    }

    @Override
    public l4.b_2<TransportFactory> get() {
        return provideTransportProvider(module);
    }

    public static TransportProviderFactory create(PerfModule module) {
        return new TransportProviderFactory(module);
    }

    /**
     * Returns the stored l4.b_2 wrapper for TransportFactory, not a TransportFactory; nothing here
     * calls through it.
     */
    public static l4.b_2<TransportFactory> provideTransportProvider(PerfModule module) {
        return dagger.internal.b_2.c(module.getTransportProvider(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
