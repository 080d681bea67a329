/*
 * Pairs a view with the asset path it was asked to show; the view's tag holds the path it is still
 * waiting for.
 */
package com.Telsalor.dog;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** Puts a loaded thumbnail into its view, unless the view has since been bound to another photo. */
public final class ThumbnailTarget {

    private final ImageView view;
    private final String path;

    public ThumbnailTarget(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    void onDrawableLoaded(BitmapDrawable drawable) {
        // A recycled view that has been retagged to another path ignores the late result; clearing
        // the tag marks the wait as over.
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
