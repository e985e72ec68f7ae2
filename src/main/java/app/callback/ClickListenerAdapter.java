package app.callback;

import android.view.View;

/**
 * A binding's click listener: passes each click on to the binding with the id of the view it was
 * set on.
 */
public class ClickListenerAdapter implements View.OnClickListener {

    private final ClickCallback callback;
    private final int sourceId;

    public ClickListenerAdapter(ClickCallback callback, int sourceId) {
        this.callback = callback;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        callback.onClick(sourceId, view);
    }

    public interface ClickCallback {
        void onClick(int sourceId, View view);
    }
}
