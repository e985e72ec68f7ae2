/*
 * Stand-in for androidx.databinding.ObservableField of the data binding runtime (not served
 * here): a value holder. Only the members called so far; change notification comes with the data
 * binding stand-in of the app-shell issue.
 */
package androidx.databinding;

public class ObservableField<T> {

    private T value;

    public ObservableField() {
    }

    public ObservableField(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
