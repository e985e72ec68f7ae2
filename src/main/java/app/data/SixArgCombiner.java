/*
 * Singleton Function6 for zip or combineLatest that casts its six arguments into a MediaOverview;
 * sources must supply ItemResult, ItemResult, ItemResult, List, List, ItemResult, in that order.
 */
package app.data;

import java.util.List;

import io.reactivex.rxjava3.functions.Function6;

import org.pritetix.misc.ItemResult;

public final class SixArgCombiner implements Function6 {
    public static final SixArgCombiner INSTANCE = new SixArgCombiner();

    private SixArgCombiner() {
    }

    @Override
    public final Object apply(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth) {
        return new MediaOverview((ItemResult) first, (ItemResult) second, (ItemResult) third, (List) fourth, (List) fifth, (ItemResult) sixth);
    }
}
