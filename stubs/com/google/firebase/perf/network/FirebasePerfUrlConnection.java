/*
 * Stand-in for Firebase Performance Monitoring's URLConnection wrapper (firebase-perf is not
 * obtainable here). No performance data is collected: the connection is handed back unchanged.
 */
package com.google.firebase.perf.network;

import java.io.IOException;

public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) throws IOException {
        return connection;
    }
}
