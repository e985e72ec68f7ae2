package app.bindingadapters;

import android.widget.TextView;

/**
 * Text set from bindings.
 */
public class TextBindingAdapter {

    /**
     * A null text shows as empty.
     */
    public static void setText(TextView view, String text) {
        view.setText(text == null ? "" : text);
    }
}
