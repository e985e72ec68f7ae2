package app.lorremex;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.annotations.Nullable;
import io.reactivex.rxjava3.exceptions.Exceptions;

import java.util.Objects;
import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Scheduler;

import io.reactivex.rxjava3.functions.Function;

/**
 * Central point for optional scheduler hooks. With no hook set, the scheduler passes through
 * unchanged.
 */
public final class LorreMex {
    @Nullable
    private static volatile Function<Callable<Scheduler>, Scheduler> initHook;
    @Nullable
    private static volatile Function<Scheduler, Scheduler> scheduleHook;

    /**
     * Any throwable from the hook reaches the caller unchecked: errors and runtime exceptions
     * unchanged, checked exceptions wrapped in a RuntimeException.
     */
    static <T, R> R applyHook(@NonNull Function<T, R> hook, @NonNull T value) {
        try {
            return hook.apply(value);
        } catch (Throwable e) {
            throw Exceptions.propagate(e);
        }
    }

    @NonNull
    static Scheduler applyInitHook(@NonNull Function<Callable<Scheduler>, Scheduler> hook, @NonNull Callable<Scheduler> scheduler) {
        Scheduler scheduler1 = applyHook(hook, scheduler);
        // A hook that returns null fails with the same message as the no-hook path.
        Objects.requireNonNull(scheduler1, "Scheduler Callable returned null");
        return scheduler1;
    }

    @NonNull
    static Scheduler callInitScheduler(@NonNull Callable<Scheduler> scheduler) {
        try {
            Scheduler scheduler1 = scheduler.call();
            if (scheduler1 != null) {
                return scheduler1;
            }
            // Thrown inside the try, so it also goes through propagate, unchanged because it is
            // already unchecked.
            throw new NullPointerException("Scheduler Callable returned null");
        } catch (Throwable e) {
            throw Exceptions.propagate(e);
        }
    }

    @NonNull
    public static Scheduler initScheduler(@NonNull Callable<Scheduler> scheduler) {
        Objects.requireNonNull(scheduler, "scheduler == null");
        // The volatile field is read once, so a hook cleared by another thread after the null
        // check cannot be dereferenced as null.
        Function<Callable<Scheduler>, Scheduler> hook = initHook;
        if (hook == null) {
            return callInitScheduler(scheduler);
        }
        return applyInitHook(hook, scheduler);
    }

    @NonNull
    public static Scheduler decorateScheduler(@NonNull Scheduler scheduler) {
        Objects.requireNonNull(scheduler, "scheduler == null");
        Function<Scheduler, Scheduler> hook = scheduleHook;
        if (hook == null) {
            return scheduler;
        }
        return (Scheduler) applyHook(hook, scheduler);
    }
}
