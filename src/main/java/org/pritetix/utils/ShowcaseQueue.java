/*
 * addView records an id as shown in a private preference file and queues a task that builds that
 * tooltip's popup. showNext runs one queued task at a time, guarded by the showing flag. The
 * popup's dismiss listener clears the flag and runs the next task, so tooltips appear one after
 * another in the order they were added. Toolbar items pass through addView once their view is
 * found.
 */
package org.pritetix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * One-time tooltips ("showcases") pointing at views. Each id is shown once ever; tooltips asked
 * for while one is on screen wait their turn.
 */
public class ShowcaseQueue {

    public enum SHOWCASE_ID {
        SCHEDULED_REMIND,
        LIVE_WIDGET
    }

    private final Activity activity;
    private final Queue<Runnable> pending = new ArrayDeque<>();
    /**
     * True from when a popup starts until it is dismissed; only this keeps two tooltips from
     * overlapping.
     */
    private boolean showing;

    public ShowcaseQueue(Activity activity) {
        this.activity = activity;
    }

    private SharedPreferences getPreferences() {
        return activity.getSharedPreferences("showcase", Context.MODE_PRIVATE);
    }

    public boolean isShown(SHOWCASE_ID id) {
        // Keyed by the enum constant's name, so renaming a constant makes its tooltip show again.
        return getPreferences().getBoolean(id.name(), false);
    }

    public void addView(View view, String title, String description, SHOWCASE_ID id) {
        if (isShown(id)) {
            return;
        }
        // The id is marked before its popup shows, so one still queued when the activity finishes
        // is never shown later.
        getPreferences().edit().putBoolean(id.name(), true).apply();
        pending.add(() -> show(view, title, description));
        showNext();
    }

    /**
     * Points at the toolbar's action item at the given position.
     */
    public void addToolbarItem(Toolbar toolbar, int position, String title, String description, SHOWCASE_ID id) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ActionMenuView) {
                View item = ((ActionMenuView) toolbar.getChildAt(i)).getChildAt(position);
                if (item != null) {
                    addView(item, title, description, id);
                }
                // Only the first ActionMenuView counts; if it has no child at the position,
                // nothing is queued.
                return;
            }
        }
    }

    private void showNext() {
        if (!showing && !pending.isEmpty() && !activity.isFinishing()) {
            showing = true;
            pending.poll().run();
        }
    }

    private void show(View view, String title, String description) {
        TextView text = new TextView(activity);
        text.setText(title + "\n" + description);
        text.setPadding(32, 24, 32, 24);
        text.setBackgroundColor(0xEE202020);
        text.setTextColor(0xFFFFFFFF);
        PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(() -> {
            showing = false;
            showNext();
        });
        text.setOnClickListener(v -> popup.dismiss());
        popup.showAsDropDown(view);
    }
}
