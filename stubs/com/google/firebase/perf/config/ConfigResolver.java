package com.google.firebase.perf.config;

/**
 * Stand-in for Firebase Performance's ConfigResolver (firebase-perf is not served here). Only the
 * member the app calls: the shared instance.
 */
public class ConfigResolver {
    private static final ConfigResolver instance = new ConfigResolver();

    public static ConfigResolver getInstance() {
        return instance;
    }
}
