package org.pritetix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.Test;

/**
 * The RxAndroid plugin hooks SchedulerProvider passes the main-thread scheduler through.
 */
public class SchedulerProviderTest {

    @Test
    public void schedulersPassThroughWithNoHook() {
        Scheduler scheduler = Schedulers.single();
        assertSame(scheduler, RxAndroidPlugins.initMainThreadScheduler(() -> scheduler));
        assertSame(scheduler, RxAndroidPlugins.onMainThreadScheduler(scheduler));
    }

    @Test
    public void nullFromTheCallableFailsWithItsMessage() {
        try {
            RxAndroidPlugins.initMainThreadScheduler(() -> null);
            fail();
        } catch (NullPointerException e) {
            assertEquals("Scheduler Callable returned null", e.getMessage());
        }
    }
}
