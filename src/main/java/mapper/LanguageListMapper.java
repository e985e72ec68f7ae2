/*
 * Filters untyped lists down to one element type and wraps each result in an Observable that emits
 * it once.
 */
package mapper;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.CategoryOrder;
import org.pritetix.model.entity.Language;

/**
 * Turns the untyped lists read back from storage into typed lists. Entries of any other type
 * (or null) are left out.
 */
public class LanguageListMapper {

    public static Observable<List<Language>> toLanguageList(List<?> items) {
        // Filtering runs when this method is called, before any subscription, because
        // Observable.just takes the finished list.
        return Observable.just(ofType(items, Language.class));
    }

    public static Observable<List<CategoryOrder.CategoryOrderWrapper>> mapOrderWrappers(List<?> items) {
        return Observable.just(ofType(items, CategoryOrder.CategoryOrderWrapper.class));
    }

    public static Observable<List<Category>> mapCategories(List<?> items) {
        return Observable.just(ofType(items, Category.class));
    }

    private static <T> List<T> ofType(List<?> items, Class<T> type) {
        List<T> result = new ArrayList<>();
        // Order is kept, and the input list must be non-null. For example, [a Language, null, a
        // String] gives a one-element list, because isInstance is false for null and for other
        // types.
        for (Object item : items) {
            if (type.isInstance(item)) {
                result.add(type.cast(item));
            }
        }
        return result;
    }
}
