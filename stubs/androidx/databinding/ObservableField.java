package androidx.databinding;

/**
 * Stand-in for the data-binding runtime's ObservableField (androidx databinding-runtime is not
 * served here): a value whose callbacks hear of every set to another value.
 */
public class ObservableField<T> extends BaseObservable {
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
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
