package org.pritetix.misc;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Gives text views and linear layouts one gravity (START and END follow the layout direction).
 */
public class GravityHelper {

    private final int gravity;

    public GravityHelper(int gravity) {
        this.gravity = gravity;
    }

    public void apply(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setGravity(gravity);
        } else if (view instanceof LinearLayout) {
            ((LinearLayout) view).setGravity(gravity);
        }
    }
}
