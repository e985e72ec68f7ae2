package eu.inloop.viewmodel;

import android.os.Bundle;

/**
 * Stand-in for AbstractViewModel of the inloop AndroidViewModel library (not served here): the
 * presenter of a screen, which outlives the screen's view. It is created with the screen's
 * arguments and saved state, holds the view bound to it until that view is cleared, and hears of
 * the screen's start and end.
 */
public abstract class AbstractViewModel<T> {
    private T view;

    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
    }

    public void onBindView(T view) {
        this.view = view;
    }

    /** The bound view, or null while none is bound. */
    public T getView() {
        return view;
    }

    public void clearView() {
        view = null;
    }

    public void onStart() {
    }

    public void onDestroy() {
    }
}
