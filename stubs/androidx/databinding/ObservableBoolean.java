package androidx.databinding;

/**
 * Stand-in for the data-binding runtime's ObservableBoolean (androidx databinding-runtime is not
 * served here): a boolean whose callbacks hear of every change.
 */
public class ObservableBoolean extends BaseObservable {
    private boolean value;

    public ObservableBoolean() {
    }

    public ObservableBoolean(boolean value) {
        this.value = value;
    }

    public boolean get() {
        return value;
    }

    public void set(boolean value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
