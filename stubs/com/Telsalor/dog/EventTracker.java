/*
 * Stand-in for the event tracking service, which can't be had here: it hands each event to
 * Analytics, which logs it.
 */
package com.Telsalor.dog;

public final class EventTracker {

    private EventTracker() {
    }

    public static void trackEvent(String category, String action, String label) {
        Analytics.logEvent(category, action, label);
    }
}
