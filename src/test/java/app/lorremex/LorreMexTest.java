package app.lorremex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.Test;

public class LorreMexTest {

    @Test
    public void schedulersPassThroughWithNoHook() {
        Scheduler scheduler = Schedulers.single();
        assertSame(scheduler, LorreMex.initScheduler(() -> scheduler));
        assertSame(scheduler, LorreMex.decorateScheduler(scheduler));
    }

    @Test
    public void nullFromTheCallableFailsWithItsMessage() {
        try {
            LorreMex.initScheduler(() -> null);
            fail();
        } catch (NullPointerException e) {
            assertEquals("Scheduler Callable returned null", e.getMessage());
        }
    }
}
