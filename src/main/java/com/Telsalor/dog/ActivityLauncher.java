/*
 * Hands the activity start to AdLoader's interstitial helper as a Runnable, so the helper's state
 * decides whether the start runs at once or after its ad closes.
 */
package com.Telsalor.dog;

import android.app.Activity;
import android.content.Intent;

/** Starts screens behind the interstitial ad, when one shows. */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void start(final Activity activity, final Intent intent) {
        AdLoader.getInterstitialHelper().showThen(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
