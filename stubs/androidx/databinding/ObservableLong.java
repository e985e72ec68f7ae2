package androidx.databinding;

/**
 * Stand-in for the data-binding runtime's ObservableLong (androidx databinding-runtime is not
 * served here): a long whose callbacks hear of every change.
 */
public class ObservableLong extends BaseObservable {
    private long value;

    public ObservableLong() {
    }

    public long get() {
        return value;
    }

    public void set(long value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
