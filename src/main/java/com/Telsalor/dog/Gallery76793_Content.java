/*
 * Shows one photo at full size: the index_position extra picks a file name from the gallery's
 * photo array. The asset is then decoded twice through ImageCache.decodeAsset: first only for its
 * size, then for pixels at a sample size that keeps both sides within TextureLimits. The remaining
 * overrides answer AndromoActivity's hooks, with Up resolved from the activity_000_classes array.
 */
package com.Telsalor.dog;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;

/** The photo screen: one photo of the gallery, at the position the gallery hands on. */
public class Gallery76793_Content extends AndromoActivity {

    /**
     * The checker is stateless, so one static instance serves every instance of this screen.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery76793_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // True when activity_000_classes names a loadable class other than this one, so the base
        // adds the Up arrow.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_detail);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery76793_activity_title);
        // A missing extra gives position 0, the first photo; a position past the array's end
        // throws ArrayIndexOutOfBoundsException, which the IOException catch does not cover.
        int position = getIntent().getIntExtra("index_position", 0);
        String name = getResources().getStringArray(R.array.Gallery76793_photo_files)[position];
        // The array holds only file names; the photos all sit under this fixed asset folder.
        String path = "Gallery76793/gallery_0/" + name;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, the call only fills outWidth and outHeight and returns
            // no bitmap, so the full-size pixels are never loaded.
            options.inJustDecodeBounds = true;
            ImageCache.decodeAsset(this, path, options);
            // The largest power of two that brings the photo within what the screen can draw.
            options.inSampleSize = 1;
            // Example: a 480x720 photo with a width limit of 200 tries 480/1, then 480/2=240, then
            // 480/4=120, which fits, so it stops at 4; integer division rounds each quotient down.
            while (options.outWidth / options.inSampleSize > TextureLimits.maxBitmapWidth
                    || options.outHeight / options.inSampleSize > TextureLimits.maxBitmapHeight) {
                options.inSampleSize *= 2;
            }
            // The same options object, now holding the sample size, serves the real decode.
            options.inJustDecodeBounds = false;
            ((ImageView) findViewById(R.id.photo)).setImageBitmap(ImageCache.decodeAsset(this, path, options));
        } catch (IOException e) {
            // A missing or unreadable asset is only logged, and the photo view stays empty.
            e.printStackTrace();
        }
    }
}
