package app.base;

import android.content.Context;

import mvvm.DefaultConfig;

/**
 * Immutable view id, layout id and Context. The two-argument constructor falls back to
 * DefaultConfig.DEFAULT_LAYOUT_ID.
 */
public class FragmentConfig {
    private final int viewId;
    private final int layoutId;
    private final Context context;

    public FragmentConfig(int viewId, Context context) {
        this(viewId, DefaultConfig.DEFAULT_LAYOUT_ID, context);
    }

    public FragmentConfig(int viewId, int layoutId, Context context) {
        this.viewId = viewId;
        this.layoutId = layoutId;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public int getViewId() {
        return viewId;
    }

    public int getLayoutId() {
        return layoutId;
    }
}
