package app.perf.di;

public final class SettingsFactory implements t6.a_2<m4.d_2> {
    private final PerfModule module;

    public SettingsFactory(PerfModule module) {
        this.module = module;
    }

    @Override
    public m4.d_2 get() {
        return provideSettings(module);
    }

    public static SettingsFactory create(PerfModule module) {
        return new SettingsFactory(module);
    }

    /**
     * Yields the settings object held by the module; repeated calls return that same reference.
     */
    public static m4.d_2 provideSettings(PerfModule module) {
        return dagger.internal.b_2.c(module.getSettings(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
