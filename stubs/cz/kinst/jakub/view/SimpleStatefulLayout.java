package cz.kinst.jakub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for SimpleStatefulLayout of the Android-StatefulLayout library (not served here): a
 * FrameLayout in one of the states "content" (at first), "progress", "empty" and "offline". A child
 * whose android:tag is "progress", "empty" or "offline" is the view of that state; every other
 * child is content. Only the views of the current state are shown.
 */
public class SimpleStatefulLayout extends FrameLayout {
    private String state = "content";

    public SimpleStatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setState(state);
    }

    public String getState() {
        return state;
    }

    /**
     * No state (null), as a presenter has before its first load, leaves the current one.
     */
    public void setState(String state) {
        if (state == null) {
            return;
        }
        this.state = state;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Object tag = child.getTag();
            boolean stateView = "progress".equals(tag) || "empty".equals(tag) || "offline".equals(tag);
            boolean shown = stateView ? tag.equals(state) : "content".equals(state);
            child.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    public void showContent() {
        setState("content");
    }

    public void showProgress() {
        setState("progress");
    }

    public void showEmpty() {
        setState("empty");
    }

    public void showOffline() {
        setState("offline");
    }
}
