/*
 * Builds an array name from the Context's runtime class and asks Resources for its id.
 */
package com.Telsalor.dog;

import android.content.Context;

/** Finds a screen's resources by the naming rule of its class. */
public final class ResourceHelper {

    private ResourceHelper() {
    }

    /** The id of the array {@code <screen's simple class name>_photo_files}, or 0 where there is none. */
    public static int getGalleryId(Context context) {
        // Example: an activity of class Gallery76793 looks up Gallery76793_photo_files; the
        // application Context would use its own class name instead.
        return context.getResources().getIdentifier(
                context.getClass().getSimpleName() + "_photo_files", "array", context.getPackageName());
    }
}
