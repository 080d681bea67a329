/*
 * Names the int codes that a helper's getState() returns, which InterstitialHelperBase uses to
 * choose when showThen's action runs; the tests show that RUN_IMMEDIATELY and RUN_WITH_AD both run
 * it within showThen.
 */
package com.Telsalor.dog;

/** When InterstitialHelperBase runs a pending action, relative to its ad. */
public final class InterstitialState {

    /** Runs the action before anything else. */
    public static final int RUN_IMMEDIATELY = 0;
    /** Runs the action while the ad shows. */
    public static final int RUN_WITH_AD = 1;
    /** Runs the action once the ad is dismissed. */
    public static final int RUN_AFTER_DISMISS = 2;
    /** Runs the action once the ad is gone, dismissed or failed. */
    public static final int RUN_AFTER_CLOSE = 3;

    private InterstitialState() {
    }
}
