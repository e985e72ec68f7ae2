package org.pritetix.utils;

import androidx.core.app.NotificationManagerCompat;

public class NotificationUtils {

    /**
     * Removes the app's notification with this id (posted without a tag).
     */
    public static void cancel(int id) {
        NotificationManagerCompat.from(ResourceUtils.getContext()).cancel(id);
    }
}
