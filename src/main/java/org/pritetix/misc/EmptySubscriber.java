package org.pritetix.misc;

import io.reactivex.rxjava3.observers.DisposableObserver;

/**
 * Subscribes for the side effects only: items, errors and completion are all ignored. Errors are
 * meant to be handled (logged) upstream.
 */
public class EmptySubscriber<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
