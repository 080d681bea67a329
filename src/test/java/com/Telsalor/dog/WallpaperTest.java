/*
 * Checks the gallery's set-as-wallpaper path under Robolectric. Each test starts Gallery76793
 * through GalleryTest, with or without the storage write permission granted first, and picks a
 * grid item with the WALLPAPER action. It then inspects the exported file, the started intents,
 * dialogs, toasts or the wallpaper itself. getNextStartedActivity removes the intent it returns,
 * so each call sees only what was started since the last one. Work posted to the main looper runs
 * only after an idle.
 */
package com.Telsalor.dog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * Action code handed to GalleryTest.choose in every test; the export and chooser checks are
     * what tie it to setting a wallpaper.
     */
    private static final int WALLPAPER = 1;

    /**
     * Where an exported copy is expected: a Dog Wallpapers folder inside the public Pictures
     * directory.
     */
    private static File exported(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Dog Wallpapers/" + name);
    }

    /**
     * The permission is granted before the activity starts, so the gallery sees it from its first
     * check; with false nothing is granted and Robolectric reports it denied.
     */
    private static Gallery76793 startGallery(boolean permitted) {
        if (permitted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return GalleryTest.startGallery();
    }

    @Test
    public void setAsWallpaperExportsThePhotoAndOffersIt() throws Exception {
        Gallery76793 gallery = startGallery(true);
        GalleryTest.choose(gallery, 1, WALLPAPER);

        // Item 1 maps to dog_2.jpg, and the exported wallpaper.jpg must match that asset byte for
        // byte.
        assertArrayEquals(ShareTest.read(gallery.getAssets().open("Gallery76793/gallery_0/dog_2.jpg")), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        assertEquals("image/*", attach.getType());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Masking keeps only the two grant bits, so the check needs both set and ignores any other
        // flags.
        assertEquals(grants, attach.getFlags() & grants);

        // A second export of the same photo finds wallpaper.jpg taken and writes wallpaper1.jpg
        // instead of overwriting it.
        GalleryTest.choose(gallery, 1, WALLPAPER);
        assertTrue(exported("wallpaper1.jpg").exists());
    }

    @Test
    public void wallpaperWaitsForTheStoragePermission() {
        Gallery76793 gallery = startGallery(false);
        GalleryTest.choose(gallery, 2, WALLPAPER);
        // The request code is 2 whatever item was picked; the rationale test picks item 0 and also
        // expects 2.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // Pops what was started for the request: it must exist, since getAction is called on it,
        // and it must not be the chooser.
        assertNotEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());

        // An empty result array is how a cancelled request arrives, and nothing new may start.
        gallery.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[0]);
        assertNull("a cancelled request does nothing", shadowOf(gallery).getNextStartedActivity());

        // A grant under the same code resumes the pending export and opens the chooser.
        gallery.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
        assertTrue(exported("wallpaper.jpg").exists());
    }

    @Test
    public void rationaleDialogAsksForThePermissionOnOk() {
        Gallery76793 gallery = startGallery(false);
        shadowOf(gallery.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        GalleryTest.choose(gallery, 0, WALLPAPER);
        // With a rationale due, the dialog comes first and no permission is requested yet.
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the click posted to the main looper before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutAChooserAppTheWallpaperIsSetDirectly() throws Exception {
        Gallery76793 gallery = startGallery(true);
        // checkActivities makes startActivity throw when no app resolves the intent, as here, so
        // the gallery has to fall back to WallpaperManager.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        GalleryTest.choose(gallery, 3, WALLPAPER);

        // Item 3 must end up as the system wallpaper, as a bitmap 480 pixels wide.
        assertEquals(480, shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // A second change broadcast must not show another toast: the count stays at 1, so only the
        // first change is reported.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void mediaLookupsCloseTheirCursors() {
        Gallery76793 gallery = startGallery(true);
        RoboCursor none = new RoboCursor();
        // An empty cursor for the images table means no matching row, so the app inserts one, and
        // it must still close the cursor.
        shadowOf(gallery.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, none);
        GalleryTest.choose(gallery, 1, WALLPAPER);
        assertTrue("the row is inserted", none.isClosed());

        RoboCursor known = new RoboCursor();
        known.setColumnNames(Collections.singletonList(MediaStore.Images.Media._ID));
        // A row with _ID 7 makes the lookup reuse that row, so the offered URI ends in /7 instead
        // of pointing to a new insert.
        known.setResults(new Object[][] {{7}});
        shadowOf(gallery.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, known);
        GalleryTest.choose(gallery, 1, WALLPAPER);
        Intent attach = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7", attach.getData().toString());
        assertTrue("the row is reused", known.isClosed());
    }

    @Test
    public void aFailedExportShowsAnErrorAndOffersNothing() throws Exception {
        Gallery76793 gallery = startGallery(true);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A plain file where the Dog Wallpapers folder should be stops the folder from being made,
        // so the export fails; createNewFile returning true shows nothing was there before.
        assertTrue(new File(pictures, "Dog Wallpapers").createNewFile());
        GalleryTest.choose(gallery, 0, WALLPAPER);

        assertEquals(gallery.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
        // After the failure, neither the chooser nor any other activity may have been started.
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }
}
