package com.google.firebase.perf.session.gauges;

/**
 * Stand-in for Firebase Performance's GaugeManager (firebase-perf is not served here). Only the
 * member the app calls: the shared instance.
 */
public class GaugeManager {
    private static final GaugeManager instance = new GaugeManager();

    public static GaugeManager getInstance() {
        return instance;
    }
}
