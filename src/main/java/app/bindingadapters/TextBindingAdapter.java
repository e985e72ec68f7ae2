package app.bindingadapters;

import android.widget.TextView;

/**
 * Puts text into text views for the bindings.
 */
public class TextBindingAdapter {

    public static void setText(TextView view, CharSequence text) {
        view.setText(text);
    }
}
