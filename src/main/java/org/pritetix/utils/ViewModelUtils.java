package org.pritetix.utils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Gets a fragment's view model of a class, made by the supplier the first time.
 */
public class ViewModelUtils {

    public interface Supplier<T> {
        T get();
    }

    public static <T extends ViewModel> T get(Fragment fragment, Class<T> type, Supplier<T> supplier) {
        return new ViewModelProvider(fragment, new ViewModelProvider.Factory() {
            @Override
            public <V extends ViewModel> V create(Class<V> modelClass) {
                return modelClass.cast(supplier.get());
            }
        }).get(type);
    }
}
