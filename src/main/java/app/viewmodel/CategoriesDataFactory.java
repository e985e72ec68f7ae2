/*
 * Acts as an RxJava Function5 whose apply passes the live data and the four raw lists, in the same
 * order, straight to the CategoriesDataWrapper constructor. The private constructor leaves
 * INSTANCE as the only instance.
 */
package app.viewmodel;

import java.util.List;

import io.reactivex.rxjava3.functions.Function5;

import org.pritetix.model.entity.CategoriesDataWrapper;
import org.pritetix.model.entity.LiveDataWrapper;

public final class CategoriesDataFactory implements Function5<LiveDataWrapper, List, List, List, List, CategoriesDataWrapper> {
    public static final CategoriesDataFactory INSTANCE = new CategoriesDataFactory();

    private CategoriesDataFactory() {
    }

    @Override
    public final CategoriesDataWrapper apply(LiveDataWrapper liveData, List programCategories, List programPages,
                                             List continueWatching, List bookmarks) {
        return new CategoriesDataWrapper(liveData, programCategories, programPages, continueWatching, bookmarks);
    }
}
