/*
 * Boots the app as a launcher would, under Robolectric with native graphics, and reports its first
 * screen. The launch intent names the activity class, and setup drives that activity to visible.
 * The test then prints the title and the grid's photo names, waits for the visible thumbnails and
 * saves a drawing of the whole window as a PNG. The waits must come before drawing, or the picture
 * would show cells without images.
 */
package com.Telsalor.dog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Does the launcher's part: starts the app's launch activity and shows what its screen holds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Gives null if the manifest declares no launcher activity, and the next statement then
        // fails with a NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws if the launch component is not an Activity; setup runs create, start
        // and resume and makes the window visible.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        System.out.println("Screen: " + activity.getTitle());
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Fails with a ClassCastException if the grid holds any other adapter.
        for (String photo : ((Gallery76793.ThumbnailAdapter) grid.getAdapter()).photoFiles) {
            System.out.println("Photo: Gallery76793/gallery_0/" + photo);
        }
        // Waits for the thumbnails, which load off the main thread.
        for (int i = 0; i < grid.getChildCount(); i++) {
            // getChildCount covers only the rows already created, so photos not yet on screen are
            // not awaited.
            GalleryTest.awaitDrawable((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail));
        }
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Exact specs at the display size make the decor view match the bitmap made below, pixel
        // for pixel.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(screen));
        // The path is relative to the working directory; if target does not exist the stream
        // cannot be opened and the test fails.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen picture: " + file.getPath());
    }
}
