package org.pritetix.utils;

import java.util.List;

import app.items.ScheduleItem;

/**
 * Finds the row of a schedule that a reminder can be set for: the first upcoming item.
 */
public class VisibleItemFinder {

    private final int position;

    private VisibleItemFinder(int position) {
        this.position = position;
    }

    public static VisibleItemFinder create(List<? extends ScheduleItem> items) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isUpcoming()) {
                return new VisibleItemFinder(i);
            }
        }
        return new VisibleItemFinder(-1);
    }

    /**
     * The row's position in the list, -1 when no item is upcoming.
     */
    public int getPosition() {
        return position;
    }
}
