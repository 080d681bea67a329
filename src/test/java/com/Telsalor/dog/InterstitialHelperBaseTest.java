/*
 * Checks how InterstitialHelperBase schedules showThen actions, using Helper, a subclass with
 * fixed state and canShow answers, and Counter, which counts runs. After showThen, the tests fire
 * onDismissed and onFailed themselves, as an ad would, and check the count. The action must run at
 * once in some states, after the right close in others, and never more than once. The last test
 * sets the audio receiver's static fields directly and checks them after a Paused broadcast.
 */
package com.Telsalor.dog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {

    /**
     * tryShow, isLoaded and canShow all report canShow, so one flag decides whether an ad is
     * available; hasPending is always false, and close does nothing.
     */
    static final class Helper extends InterstitialHelperBase {
        final int state;
        final boolean canShow;

        Helper(int state, boolean canShow) {
            this.state = state;
            this.canShow = canShow;
        }

        @Override protected int getState() { return state; }
        @Override protected boolean tryShow(Activity activity) { return canShow; }
        @Override protected boolean isLoaded() { return canShow; }
        @Override protected boolean hasPending() { return false; }
        @Override protected boolean canShow() { return canShow; }
        @Override protected void close() { }
    }

    /**
     * Every call increments runs, so a repeated run would show as 2.
     */
    static final class Counter implements Runnable {
        int runs;

        @Override
        public void run() {
            runs++;
        }
    }

    @Test
    public void actionRunsAtOnceWhenStateSaysSoOrNoAdCanShow() {
        // Both immediate states run the action at once even with an ad, and a deferred state runs
        // it at once when no ad can show.
        for (Helper helper : new Helper[] {
                new Helper(InterstitialState.RUN_IMMEDIATELY, true),
                new Helper(InterstitialState.RUN_WITH_AD, true),
                new Helper(InterstitialState.RUN_IMMEDIATELY, false),
                new Helper(InterstitialState.RUN_AFTER_DISMISS, false)}) {
            Counter action = new Counter();
            helper.showThen(action);
            // Firing both callbacks afterwards proves that they do not run the action a second
            // time.
            helper.onDismissed();
            helper.onFailed();
            // The message names the failing case.
            assertEquals("state " + helper.state + ", canShow " + helper.canShow, 1, action.runs);
        }
    }

    @Test
    public void deferredActionRunsOnceAfterTheAdClosesAsItsStateSays() {
        Helper afterDismiss = new Helper(InterstitialState.RUN_AFTER_DISMISS, true);
        Counter action = new Counter();
        afterDismiss.showThen(action);
        assertEquals(0, action.runs);
        // Under RUN_AFTER_DISMISS a failure does not count as the ad going away.
        afterDismiss.onFailed();
        assertEquals("a failure leaves it pending", 0, action.runs);
        afterDismiss.onDismissed();
        // The second dismissal must not run the action again.
        afterDismiss.onDismissed();
        assertEquals(1, action.runs);

        Helper afterClose = new Helper(InterstitialState.RUN_AFTER_CLOSE, true);
        Counter closed = new Counter();
        afterClose.showThen(closed);
        assertEquals(0, closed.runs);
        // Under RUN_AFTER_CLOSE the failure alone runs the action, and the later dismissal adds
        // nothing.
        afterClose.onFailed();
        afterClose.onDismissed();
        assertEquals(1, closed.runs);
    }

    @Test
    public void secondShowThenReplacesAPendingAction() {
        Helper helper = new Helper(InterstitialState.RUN_AFTER_DISMISS, true);
        Counter first = new Counter();
        Counter second = new Counter();
        helper.showThen(first);
        // Only one action is pending at a time: the newer one replaces the older, which never
        // runs.
        helper.showThen(second);
        helper.onDismissed();
        assertEquals(0, first.runs);
        assertEquals(1, second.runs);
    }

    @Test
    public void pausedBroadcastClearsOnlyAnAwaitedAudioItem() {
        Intent paused = new Intent("").putExtra("", AudioPlayerStates.PlayerState.Paused.name());
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        AudioItem item = new AudioItem();

        // The statics are shared by all receivers, so each case sets them first; while nothing is
        // awaited, a pause leaves the current item in place.
        InterstitialHelperBase.awaitingAudioItem = false;
        InterstitialHelperBase.currentItem = item;
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        assertFalse(InterstitialHelperBase.awaitingAudioItem);
        assertSame(item, InterstitialHelperBase.currentItem);

        // Once an item is awaited, a pause clears both the flag and the item.
        InterstitialHelperBase.awaitingAudioItem = true;
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        assertFalse(InterstitialHelperBase.awaitingAudioItem);
        assertNull(InterstitialHelperBase.currentItem);
    }
}
