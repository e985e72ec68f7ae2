package ui;

import android.content.Context;

import androidx.leanback.widget.GuidedAction;

/**
 * Builds a guided-step option for a list item: the action it builds carries the item, which
 * getItem gives back when the option is clicked.
 */
public class OptionItemBuilder extends GuidedAction.Builder {

    private Object item;

    public OptionItemBuilder(Context context) {
        super(context);
    }

    public OptionItemBuilder setItem(Object item) {
        this.item = item;
        return this;
    }

    @Override
    public GuidedAction build() {
        OptionAction action = new OptionAction(item);
        applyValues(action);
        return action;
    }

    /**
     * The item of an option this builder made, else null.
     */
    public static Object getItem(GuidedAction action) {
        return action instanceof OptionAction ? ((OptionAction) action).item : null;
    }

    private static class OptionAction extends GuidedAction {
        private final Object item;

        OptionAction(Object item) {
            this.item = item;
        }
    }
}
