package app.perf.di;

/**
 * Hands out the stored l4.b_2 wrapper, not the remote config value inside it; this factory never
 * reads through the wrapper.
 */
public final class RemoteConfigProviderFactory implements t6.a_2<l4.b_2<com.google.firebase.remoteconfig.e_2>> {
    private final PerfModule module;

    public RemoteConfigProviderFactory(PerfModule module) {
        this.module = module;
    }

    @Override
    public l4.b_2<com.google.firebase.remoteconfig.e_2> get() {
        return provideRemoteConfigProvider(module);
    }

    public static RemoteConfigProviderFactory create(PerfModule module) {
        return new RemoteConfigProviderFactory(module);
    }

    public static l4.b_2<com.google.firebase.remoteconfig.e_2> provideRemoteConfigProvider(PerfModule module) {
        return dagger.internal.b_2.c(module.getRemoteConfigProvider(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
