package org.pritetix.database;

import io.paperdb.Book;
import io.paperdb.Paper;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Paper books as Observables. Each call touches the disk when it is subscribed, on the
 * subscribing thread. A key that holds nothing (and has no non-null default) completes without an
 * item, as an Observable cannot carry null.
 * <p>
 * Paper makes its lock for a key, on the key's first use, without a lock of its own: two threads
 * touching a new key at once can leave a third one waiting forever. So all Paper access here (and
 * in CacheUtils and AppConfig) goes one at a time, under the RxPaper class lock.
 */
public class RxPaper {

    public static <T> Observable<Boolean> write(String book, String key, T value) {
        return Observable.fromCallable(() -> {
            synchronized (RxPaper.class) {
                Paper.book(book).write(key, value);
            }
            return true;
        });
    }

    public static <T> Observable<T> read(String book, String key) {
        return Maybe.fromCallable(() -> {
            synchronized (RxPaper.class) {
                return Paper.book(book).<T>read(key);
            }
        }).toObservable();
    }

    public static <T> Observable<T> read(String book, String key, T defaultValue) {
        return Maybe.fromCallable(() -> {
            synchronized (RxPaper.class) {
                return Paper.book(book).read(key, defaultValue);
            }
        }).toObservable();
    }

    public static Observable<Boolean> delete(String book, String key) {
        return Observable.fromCallable(() -> {
            synchronized (RxPaper.class) {
                Paper.book(book).delete(key);
            }
            return true;
        });
    }

    public static <T> Observable<List<T>> readAll(String book) {
        return readAll(book, false);
    }

    /**
     * All values of the book; with newestFirst they are ordered by the time they were last written,
     * latest first, otherwise in key order.
     */
    public static <T> Observable<List<T>> readAll(String book, boolean newestFirst) {
        return Observable.fromCallable(() -> {
            List<T> values = new ArrayList<>();
            synchronized (RxPaper.class) {
                Book paperBook = Paper.book(book);
                List<String> keys = new ArrayList<>(paperBook.getAllKeys());
                if (newestFirst) {
                    keys.sort((k1, k2) -> Long.compare(paperBook.lastModified(k2), paperBook.lastModified(k1)));
                } else {
                    keys.sort(null);
                }
                for (String key : keys) {
                    T value = paperBook.read(key);
                    if (value != null) {
                        values.add(value);
                    }
                }
            }
            return values;
        });
    }

    public static Observable<List<String>> getAllKeys(String book) {
        return Observable.fromCallable(() -> {
            synchronized (RxPaper.class) {
                return Paper.book(book).getAllKeys();
            }
        });
    }
}
