package base;

import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import input.KeyEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the TV activities: the fragments register KeyEventListeners with it, and every key event
 * goes to them first, in the order they were added, until one consumes it.
 */
public class SearchHost extends FragmentActivity {

    private final List<KeyEventListener> keyEventListeners = new ArrayList<>();

    public void addKeyEventListener(KeyEventListener listener) {
        keyEventListeners.add(listener);
    }

    public void removeKeyEventListener(KeyEventListener listener) {
        keyEventListeners.remove(listener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        for (KeyEventListener listener : new ArrayList<>(keyEventListeners)) {
            if (listener.onKey(getCurrentFocus(), event.getKeyCode(), event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
