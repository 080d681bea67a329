/*
 * Picks Share from a gallery cell's context menu and follows the send intent to the photo's
 * content URI. It then reads the bytes back through FileAssetProvider and compares them with the
 * asset. A second test shows that a URI naming no asset fails with FileNotFoundException.
 */
package com.Telsalor.dog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * The group id of the share item in the gallery's context menu, which choose matches against.
     */
    private static final int SHARE = 3;

    /**
     * Reads the stream to its end in 4 KB chunks and closes it whether reading succeeds or throws.
     */
    static byte[] read(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    @Test
    public void sharedPhotoReadsBackThroughItsContentUri() throws Exception {
        Gallery76793 gallery = GalleryTest.startGallery();
        // Position 2 is the third cell, whose photo is dog_3.jpg.
        GalleryTest.choose(gallery, 2, SHARE);

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.Telsalor.dog.provider.FileAssetProvider/Gallery76793/gallery_0/dog_3.jpg",
                uri.toString());
        // The resolver reaches FileAssetProvider.getType, which answers image/jpeg for any path.
        assertEquals("image/jpeg", gallery.getContentResolver().getType(uri));
        // Equal bytes show that the provider serves the asset unchanged.
        assertArrayEquals(read(gallery.getAssets().open("Gallery76793/gallery_0/dog_3.jpg")),
                read(gallery.getContentResolver().openInputStream(uri)));
    }

    @Test(expected = FileNotFoundException.class)
    public void uriOfNoAssetIsNotFound() throws Exception {
        // No asset exists at cat.jpg, so openFd's IOException comes back as FileNotFoundException.
        GalleryTest.startGallery().getContentResolver().openInputStream(
                Uri.parse("content://com.Telsalor.dog.provider.FileAssetProvider/Gallery76793/gallery_0/cat.jpg"));
    }
}
