/*
 * Dagger factory for GaugeManager. Each get() asks PerfModule, which calls
 * GaugeManager.getInstance() on every request, so this factory caches nothing. A null result fails
 * checkNotNull with the given message.
 */
package app.perf.di;

import com.google.firebase.perf.session.gauges.GaugeManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GaugeManagerFactory implements Factory<GaugeManager> {
    private final PerfModule module;

    public GaugeManagerFactory(PerfModule module) {
        this.module = module;
    }

    @Override
    public GaugeManager get() {
        return provideGaugeManager(module);
    }

    public static GaugeManagerFactory create(PerfModule module) {
        return new GaugeManagerFactory(module);
    }

    public static GaugeManager provideGaugeManager(PerfModule module) {
        return Preconditions.checkNotNull(module.getGaugeManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
