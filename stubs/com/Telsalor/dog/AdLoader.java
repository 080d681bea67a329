/*
 * Stand-in for the ad service, which can't be had here: no banner or interstitial ad ever loads,
 * so every action behind an interstitial runs at once.
 */
package com.Telsalor.dog;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {

    private static final InterstitialHelperBase interstitialHelper = new NoAdInterstitialHelper();

    private AdLoader() {
    }

    /** Loads no ad into the layout. */
    public static void loadAd(Activity activity, LinearLayout adLayout) {
    }

    /** Asks for no next ad. */
    public static void requestNext() {
    }

    public static InterstitialHelperBase getInterstitialHelper() {
        return interstitialHelper;
    }

    /** An interstitial whose ad never loads. */
    static final class NoAdInterstitialHelper extends InterstitialHelperBase {

        @Override
        protected int getState() {
            return InterstitialState.RUN_AFTER_DISMISS;
        }

        @Override
        protected boolean tryShow(Activity activity) {
            return false;
        }

        @Override
        protected boolean isLoaded() {
            return false;
        }

        @Override
        protected boolean hasPending() {
            return false;
        }

        @Override
        protected boolean canShow() {
            return false;
        }

        @Override
        protected void close() {
        }
    }
}
