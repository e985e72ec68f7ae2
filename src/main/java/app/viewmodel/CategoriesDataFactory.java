package app.viewmodel;

import java.util.List;

import n6.i_2;

import org.pritetix.model.entity.CategoriesDataWrapper;
import org.pritetix.model.entity.LiveDataWrapper;

public final class CategoriesDataFactory implements i_2 {
    public static final CategoriesDataFactory INSTANCE = new CategoriesDataFactory();

    private CategoriesDataFactory() {
    }

    /**
     * Arguments must arrive in order: a LiveDataWrapper, then four lists. Any other first type
     * throws ClassCastException.
     */
    @Override
    public final Object a(Object t1, Object t2, Object t3, Object t4, Object t5) {
        return new CategoriesDataWrapper((LiveDataWrapper) t1, (List) t2, (List) t3, (List) t4, (List) t5);
    }
}
