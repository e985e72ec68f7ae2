package org.pritetix.misc;

/**
 * A value that may be missing: repositories hand out an empty result instead of an error.
 */
public class ItemResult<T> {

    private final T value;

    public ItemResult(T value) {
        this.value = value;
    }

    public boolean isEmpty() {
        return value == null;
    }

    public T getValue() {
        return value;
    }

    /**
     * The same as getValue(), under the name app/data uses.
     */
    public T getItem() {
        return value;
    }
}
