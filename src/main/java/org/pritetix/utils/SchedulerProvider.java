package org.pritetix.utils;

import android.view.View;
import android.view.ViewTreeObserver;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The schedulers the app runs its streams on. The main-thread scheduler passes through the
 * RxAndroid plugin hooks: once when it is first made, and on every use.
 */
public class SchedulerProvider {

    private static final CompositeDisposable TRACKED = new CompositeDisposable();

    private static class MainThreadHolder {
        static final Scheduler MAIN_THREAD = RxAndroidPlugins.initMainThreadScheduler(AndroidSchedulers::mainThread);
    }

    public static Scheduler mainThread() {
        return RxAndroidPlugins.onMainThreadScheduler(MainThreadHolder.MAIN_THREAD);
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

    /**
     * Emits the view once it is laid out (at once if it already is), on the main thread.
     */
    public static Observable<View> observeView(View view) {
        return Observable.<View>create(emitter -> {
            if (view.isLaidOut()) {
                emitter.onNext(view);
                emitter.onComplete();
                return;
            }
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    emitter.onNext(view);
                    emitter.onComplete();
                }
            });
        }).subscribeOn(mainThread());
    }
}
