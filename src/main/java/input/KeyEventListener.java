package input;

import android.view.KeyEvent;
import android.view.View;

/**
 * Receives the key events of a SearchHost activity while registered with it.
 */
public interface KeyEventListener {

    /**
     * Returns true when the key is consumed, so the activity handles it no further.
     */
    boolean onKey(View view, int keyCode, KeyEvent event);
}
