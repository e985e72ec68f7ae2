package app.perf.di;

import com.google.firebase.perf.config.ConfigResolver;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Each get() asks the module again, and the module calls ConfigResolver.getInstance() each time, so
 * nothing is cached at this level.
 */
public final class PerfConfigFactory implements Factory<ConfigResolver> {
    private final PerfModule module;

    public PerfConfigFactory(PerfModule module) {
        this.module = module;
    }

    @Override
    public ConfigResolver get() {
        return providePerfConfig(module);
    }

    public static PerfConfigFactory create(PerfModule module) {
        return new PerfConfigFactory(module);
    }

    public static ConfigResolver providePerfConfig(PerfModule module) {
        return Preconditions.checkNotNull(module.getPerfConfig(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
