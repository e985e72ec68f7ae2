package org.pritetix.utils;

import app.lorremex.LorreMex;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The schedulers the app runs its streams on. The main-thread scheduler passes through the
 * LorreMex hooks: once when it is first made, and on every use.
 */
public class SchedulerProvider {

    private static final CompositeDisposable TRACKED = new CompositeDisposable();

    private static class MainThreadHolder {
        static final Scheduler MAIN_THREAD = LorreMex.initScheduler(AndroidSchedulers::mainThread);
    }

    public static Scheduler mainThread() {
        return LorreMex.decorateScheduler(MainThreadHolder.MAIN_THREAD);
    }

    /**
     * Work on the I/O pool, results on the main thread.
     */
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(mainThread());
    }

    /**
     * Keeps a subscription that no screen owns, so it is not collected before it ends.
     */
    public static void track(Disposable disposable) {
        TRACKED.add(disposable);
    }

    /**
     * Work and results both on the I/O pool.
     */
    public static <T> ObservableTransformer<T, T> io() {
        return upstream -> upstream.subscribeOn(Schedulers.io());
    }
}
