package org.pritetix.utils.analytics;

import org.pritetix.model.entity.base.Media;

/**
 * The app's analytics events. There is no analytics service here, so each event is dropped.
 */
public class AnalyticsHelper {

    public static void trackMediaPlayback(Media media, String showTitle) {
    }
}
