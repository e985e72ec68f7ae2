package app.viewmodel;

import java.util.List;

import io.reactivex.rxjava3.functions.Function5;

import org.pritetix.model.entity.CategoriesDataWrapper;
import org.pritetix.model.entity.LiveDataWrapper;

public final class CategoriesDataFactory implements Function5<LiveDataWrapper, List, List, List, List, CategoriesDataWrapper> {
    public static final CategoriesDataFactory INSTANCE = new CategoriesDataFactory();

    private CategoriesDataFactory() {
    }

    /**
     * Arguments must arrive in order: a LiveDataWrapper, then four lists. Any other first type
     * throws ClassCastException.
     */
    @Override
    public final CategoriesDataWrapper apply(LiveDataWrapper t1, List t2, List t3, List t4, List t5) {
        return new CategoriesDataWrapper((LiveDataWrapper) t1, (List) t2, (List) t3, (List) t4, (List) t5);
    }
}
