package app.perf.di;

/**
 * Each get() asks the module again, and the module calls a_2.f() each time, so nothing is cached
 * at this level.
 */
public final class PerfConfigFactory implements t6.a_2<com.google.firebase.perf.config.a_2> {
    private final PerfModule module;

    public PerfConfigFactory(PerfModule module) {
        this.module = module;
    }

    @Override
    public com.google.firebase.perf.config.a_2 get() {
        return providePerfConfig(module);
    }

    public static PerfConfigFactory create(PerfModule module) {
        return new PerfConfigFactory(module);
    }

    public static com.google.firebase.perf.config.a_2 providePerfConfig(PerfModule module) {
        return dagger.internal.b_2.c(module.getPerfConfig(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
