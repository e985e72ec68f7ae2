/*
 * Checks FirebaseAppFactory, which hands out the FirebaseApp held by the given PerfModule, and the
 * error it raises when the module holds null.
 */
package app.perf.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PerfModuleTest {

    /**
     * README's example, as written there.
     */
    @Test
    public void factoryReturnsTheModulesValue() {
        // FirebaseApp needs an initialized default app before getInstance; an application id alone
        // is enough for that here.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder().setApplicationId("1:1:android:1").build());
        PerfModule module = new PerfModule(FirebaseApp.getInstance(), null, null, null);
        assertSame(FirebaseApp.getInstance(), FirebaseAppFactory.create(module).get());
    }

    @Test
    public void nullFromTheModuleFailsWithItsMessage() {
        try {
            FirebaseAppFactory.create(new PerfModule(null, null, null, null)).get();
            fail();
        } catch (NullPointerException e) {
            // Passing null as the module's first constructor argument makes get fail with this
            // exact message.
            assertEquals("Cannot return null from a non-@Nullable @Provides method", e.getMessage());
        }
    }
}
