package com.Telsalor.dog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/** Base for interstitial helpers: runs a pending action around showing an ad. */
public abstract class InterstitialHelperBase {
    /**
     * Static, so one context is shared by every helper instance.
     */
    static Context context;
    boolean enabled = true;

    abstract protected int getState();

    /**
     * @return the tag used to request an ad; this base returns a placeholder.
     */
    public String getTag() {
        return "developer_forgot_about_this_one";
    }

    /**
     * Attempt to show an ad (or ads).
     * @param activity - The current Activity
     * @return true if an ad will be shown, false if not.
     */
    abstract protected boolean tryShow(Activity activity);

    /**
     * @return true if ad currently loaded and ready to show, otherwise false.
     */
    abstract protected boolean isLoaded();

    /**
     * @return true if an ad is sitting "pending" because it hasn't been clicked.
     */
    abstract protected boolean hasPending();


    /**
     * @return true if there is nothing to prevent us from calling tryShow
     */
    abstract protected boolean canShow();

    /**
     * Requests the closing of any open interstitial ad.
     */
    abstract protected void close();

    /**
     * Callback that should be triggered whenever an interstitial ad is dismissed.
     */
    protected final void onDismissed() {
        // After a dismissal both deferred states run the action; requestNext follows either way.
        if (getState() == InterstitialState.RUN_AFTER_DISMISS || getState() == InterstitialState.RUN_AFTER_CLOSE) {
            runPendingAction();
        }
        AdLoader.requestNext();
    }

    /**
     * Callback that should be triggered whenever an interstitial ad fails to
     * show, or runs into any other error.
     */
    protected final void onFailed() {
        // After a failure only RUN_AFTER_CLOSE runs it; under RUN_AFTER_DISMISS the action stays
        // pending.
        if (getState() == InterstitialState.RUN_AFTER_CLOSE) {
            runPendingAction();
        }
        AdLoader.requestNext();
    }

    private Runnable pendingAction;

    /**
     * Cleared after running, so each action runs at most once; an action that throws stays set.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * Attempts to show an ad (or ads). Depending on the state, pendingAction
     * runs immediately or after the ad finishes.
     * @param pendingAction - the action we wish to run.
     * @return true if an ad may be shown, otherwise false.
     */
    public final boolean showThen(Runnable pendingAction) {
        // Replaces any earlier action that has not run yet.
        this.pendingAction = pendingAction;
        if (getState() == InterstitialState.RUN_IMMEDIATELY) {
            runPendingAction();
            AdLoader.requestNext();
        }
        // Under RUN_IMMEDIATELY the action has already run, so the call below finds nothing to
        // run.
        final boolean rv = canShow();
        // If no ad can show, the action runs now rather than waiting on a dismiss or fail
        // callback.
        if (!rv || getState() == InterstitialState.RUN_WITH_AD) {
            // we're not playing ad or we know we aren't going to show one
            runPendingAction();
            AdLoader.requestNext();
        }
        return rv;
    }

    /**
     * Static fields shared by every receiver instance.
     */
    static boolean awaitingAudioItem;
    static AudioItem currentItem;
    static LocalBroadcastManager broadcastManager;
    static AudioServiceReceiver audioReceiver;

    public static class AudioServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null)
            {
                if ("".equals(intent.getAction()))
                {
                    final String playerStateStr = intent.getStringExtra("");

                    switch(AudioPlayerStates.PlayerState.valueOf(playerStateStr))
                    {
                        case Paused:
                            // Only the first Paused broadcast after awaitingAudioItem is set
                            // stores the item.
                            if (awaitingAudioItem)
                            {
                              currentItem = intent.getParcelableExtra("");
                                awaitingAudioItem = false;
                            }
                            break;
                    }
                }
            }
        }
    }
}
