package androidx.databinding;

/**
 * Stand-in for the data-binding runtime's ObservableInt (androidx databinding-runtime is not
 * served here): an int whose callbacks hear of every change.
 */
public class ObservableInt extends BaseObservable {
    private int value;

    public ObservableInt(int value) {
        this.value = value;
    }

    public int get() {
        return value;
    }

    public void set(int value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
