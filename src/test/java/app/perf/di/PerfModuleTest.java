package app.perf.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.google.android.datatransport.TransportFactory;
import com.google.firebase.inject.Provider;

import org.junit.Test;

public class PerfModuleTest {

    @Test
    public void factoryReturnsTheModulesValue() {
        Provider<TransportFactory> transport = () -> null;
        PerfModule module = new PerfModule(null, null, null, transport);
        assertSame(transport, TransportProviderFactory.create(module).get());
    }

    @Test
    public void nullFromTheModuleFailsWithItsMessage() {
        try {
            FirebaseAppFactory.create(new PerfModule(null, null, null, null)).get();
            fail();
        } catch (NullPointerException e) {
            assertEquals("Cannot return null from a non-@Nullable @Provides method", e.getMessage());
        }
    }
}
