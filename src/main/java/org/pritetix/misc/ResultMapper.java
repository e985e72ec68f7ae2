package org.pritetix.misc;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;

/**
 * Wraps each item in an ItemResult and turns an error into an empty ItemResult, so a failed load
 * can still fall back to cached data.
 */
public class ResultMapper<T> implements ObservableTransformer<T, ItemResult<T>> {

    @Override
    public ObservableSource<ItemResult<T>> apply(Observable<T> upstream) {
        return upstream.map(ItemResult::new)
                .onErrorReturn(throwable -> new ItemResult<>(null));
    }
}
