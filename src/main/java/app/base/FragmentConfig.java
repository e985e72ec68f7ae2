/*
 * Holds what a data-bound fragment needs to set up its layout: a layout resource id, a binding
 * variable id and a Context. Each value is final, is set only by the constructors and is exposed
 * through getters.
 */
package app.base;

import android.content.Context;

import mvvm.DefaultConfig;

/**
 * Immutable layout id, binding variable id and Context. The two-argument constructor falls back to
 * DefaultConfig.DEFAULT_VARIABLE_ID.
 */
public class FragmentConfig {
    private final int layoutId;
    private final int variableId;
    private final Context context;

    public FragmentConfig(int layoutId, Context context) {
        // Delegates to the three-argument constructor, so all field assignment stays in one place.
        this(layoutId, DefaultConfig.DEFAULT_VARIABLE_ID, context);
    }

    public FragmentConfig(int layoutId, int variableId, Context context) {
        this.layoutId = layoutId;
        this.variableId = variableId;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getVariableId() {
        return variableId;
    }
}
