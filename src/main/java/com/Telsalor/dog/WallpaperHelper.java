/*
 * Answers how a wallpaper is set through statics: prefersChooser is always false, and a custom
 * handler exists only when customHandler has been set from within the package.
 */
package com.Telsalor.dog;

import android.app.Activity;

/** How a photo becomes the wallpaper: through the chooser, or a handler plugged in here. */
public final class WallpaperHelper {

    /** Sets a wallpaper when no app takes the chooser. */
    public interface Handler {
        void handle(Activity activity);
    }

    /** None as shipped. */
    static Handler customHandler;

    private WallpaperHelper() {
    }

    public static boolean prefersChooser() {
        return false;
    }

    public static boolean hasCustomHandler() {
        return customHandler != null;
    }

    public static void handle(Activity activity) {
        // Calls the handler directly, so customHandler must be non-null, which hasCustomHandler
        // checks.
        customHandler.handle(activity);
    }
}
