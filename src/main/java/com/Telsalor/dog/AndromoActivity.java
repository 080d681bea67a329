/*
 * Gives every screen one onCreate: the subclass lays out its content through the abstract
 * setContentView(), then the action bar gets an Up arrow when isParentReachable() says a parent
 * exists. Tapping Up finds the parent through ParentChecker.findParent, which walks the class
 * names the subclass returns from getParentClassNamesArray. It then restarts that screen with
 * CLEAR_TOP before finishing this one. The other abstract getters describe the screen to
 * subclasses and callers; this base does not read them.
 */
package com.Telsalor.dog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/** Base of the app's screens: lays out the content, titles the action bar and offers Up. */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract void setContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the abstract hook, not the framework overload, so each subclass picks its layout
        // before the action bar is configured.
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar() returns null when the theme gives no action bar; such a screen
        // gets no Up arrow.
        if (actionBar != null && isParentReachable()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /** Called when ads may load after the screen is shown; this base loads none. */
    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item looks for a parent; every other item, and Up with no loadable parent,
        // falls through to the superclass.
        Class<?> parent = item.getItemId() == android.R.id.home ? ParentChecker.findParent(this) : null;
        if (parent != null) {
            // CLEAR_TOP brings the task back to the parent if it is already below this screen,
            // instead of stacking another copy; finish() then removes this screen as well.
            startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Tells whether a screen has a parent screen in this app to go Up to. */
    public static class ParentChecker {

        /**
         * style is never read; reachability means only that findParent finds a class.
         */
        public boolean isReachable(AndromoActivity activity, String style) {
            return findParent(activity) != null;
        }

        /** The first class named in the parent array, other than the activity's own, that loads. */
        static Class<?> findParent(AndromoActivity activity) {
            // The first loadable name wins, so earlier entries take priority; an empty array, or
            // one naming only this class, gives null.
            for (String name : activity.getParentClassNamesArray()) {
                // Skipping the own name lets screens share one array: in PhotoScreenTest the photo
                // screen finds the gallery, while the gallery reports no reachable parent.
                if (name.equals(activity.getClass().getName())) {
                    continue;
                }
                try {
                    return Class.forName(name);
                } catch (ClassNotFoundException e) {
                    // Not part of this build: try the next one.
                }
            }
            return null;
        }
    }
}
