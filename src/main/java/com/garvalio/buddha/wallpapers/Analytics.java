package com.garvalio.buddha.wallpapers;

import android.util.Log;

/**
 * Writes events to the Android log: the app reports to no analytics service.
 */
public final class Analytics {
    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void logEvent(String category, String action) {
        Log.i(TAG, category + ": " + action);
    }

    public static void logLabeledEvent(String category, String action, String label) {
        Log.i(TAG, category + ": " + action + " (" + label + ")");
    }
}
