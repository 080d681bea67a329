/*
 * Stand-in for the analytics service, which can't be had here: events go to Android's log.
 */
package com.Telsalor.dog;

import android.util.Log;

public final class Analytics {

    private Analytics() {
    }

    public static void logEvent(String category, String action, String label) {
        Log.i("Analytics", category + " | " + action + " | " + label);
    }
}
