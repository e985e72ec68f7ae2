/*
 * Stand-in for androidx.databinding.ObservableBoolean of the data binding runtime (not served
 * here): a boolean holder. Only the members called so far; change notification comes with the
 * data binding stand-in of the app-shell issue.
 */
package androidx.databinding;

public class ObservableBoolean {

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
        this.value = value;
    }
}
