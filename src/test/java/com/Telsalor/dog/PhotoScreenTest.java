/*
 * Follows a tap from the gallery to the photo screen and back Up, then checks that oversized
 * photos are sampled down. NATIVE graphics mode decodes real pixels, so the shown bitmap can be
 * compared with a direct decode of the same asset and its true size read.
 */
package com.Telsalor.dog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoScreenTest {

    @Test
    public void tapOnAThumbnailOpensThatPhotoWithUpToTheGallery() throws Exception {
        Gallery76793 gallery = GalleryTest.startGallery();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // Cell 1 is the second photo, so the intent carries index 1 and the screen shows
        // dog_2.jpg.
        recycler.getChildAt(1).performClick();

        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery76793_Content.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("index_position", -1));

        // Building the screen from the captured intent gives it the same extra that the tap put
        // in.
        Gallery76793_Content content = Robolectric.buildActivity(Gallery76793_Content.class, intent).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) content.findViewById(R.id.photo)).getDrawable()).getBitmap();
        Bitmap expected;
        try (InputStream in = content.getAssets().open("Gallery76793/gallery_0/dog_2.jpg")) {
            expected = BitmapFactory.decodeStream(in);
        }
        // Under the default 2048 limit a 480x720 photo keeps sample size 1, so the full size and
        // the exact pixels come through.
        assertEquals(480, shown.getWidth());
        assertEquals(720, shown.getHeight());
        assertTrue(shown.sameAs(expected));

        // Up resolves the gallery as the parent and starts it, while the gallery itself reports no
        // reachable parent.
        assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
        assertEquals(Gallery76793.class.getName(),
                shadowOf(content).getNextStartedActivity().getComponent().getClassName());
        assertFalse(gallery.isParentReachable());
    }

    @Test
    public void photoLargerThanTheTextureLimitIsSampledDown() {
        int width = TextureLimits.maxBitmapWidth;
        // Lowering the static width limit forces sampling; the finally block restores it so that
        // later tests see the shipped value.
        TextureLimits.maxBitmapWidth = 200;
        try {
            Intent intent = new Intent().putExtra("index_position", 0);
            // The intent names no component; building the screen directly needs only the extra.
            Gallery76793_Content content = Robolectric.buildActivity(Gallery76793_Content.class, intent).setup().get();
            Bitmap shown = ((BitmapDrawable) ((ImageView) content.findViewById(R.id.photo)).getDrawable()).getBitmap();
            // 480 wide needs a sample size of 4 to fit in 200.
            assertEquals(120, shown.getWidth());
        } finally {
            TextureLimits.maxBitmapWidth = width;
        }
    }
}
