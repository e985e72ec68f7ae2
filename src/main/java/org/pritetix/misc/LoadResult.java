package org.pritetix.misc;

import io.reactivex.rxjava3.observers.DisposableObserver;

import java.io.IOException;

/**
 * Receives loaded data marked fresh (from the network) or cached, and hands it to onSuccess or
 * onCacheSuccess. Network failures (IOException) go to onNetworkError unless onError is
 * overridden.
 */
public abstract class LoadResult<T> extends DisposableObserver<LoadResult.LoadResultValue<T>> {

    public abstract void onSuccess(T value);

    public abstract void onCacheSuccess(T value);

    public abstract void onNetworkError(Throwable t);

    @Override
    public void onNext(LoadResultValue<T> result) {
        if (result.isFresh()) {
            onSuccess(result.getValue());
        } else {
            onCacheSuccess(result.getValue());
        }
    }

    @Override
    public void onError(Throwable t) {
        if (t instanceof IOException) {
            onNetworkError(t);
        }
    }

    @Override
    public void onComplete() {
    }

    /**
     * Loaded data and whether it came fresh from the network (false: from the cache).
     */
    public static class LoadResultValue<T> {

        private final T value;
        private final boolean fresh;

        public LoadResultValue(T value, boolean fresh) {
            this.value = value;
            this.fresh = fresh;
        }

        public T getValue() {
            return value;
        }

        public boolean isFresh() {
            return fresh;
        }
    }
}
