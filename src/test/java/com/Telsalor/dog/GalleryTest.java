/*
 * Starts the gallery under Robolectric on a 360x640 dp screen and checks its grid and the
 * thumbnail hand-off. PhotoScreenTest and ShareTest share the helpers: startGallery runs the full
 * activity lifecycle, and awaitDrawable pumps the main looper until ImageCache's background decode
 * posts its result. choose fires a cell's context menu item by group. The second test drives
 * ThumbnailTarget directly, with a tag that first does not and then does match its path.
 */
package com.Telsalor.dog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GalleryTest {

    static Gallery76793 startGallery() {
        // setup() runs the lifecycle through resume and makes the activity visible; the tests rely
        // on the grid's children existing when it returns.
        return Robolectric.buildActivity(Gallery76793.class).setup().get();
    }

    /** Waits up to 5 s for the image that ImageCache decodes off the main thread. */
    static void awaitDrawable(ImageView view) throws InterruptedException {
        // The decode runs on a real thread, so the loop sleeps; idling the main looper then runs
        // the posted callback that sets the drawable. After 5 s it returns anyway, and the
        // caller's asserts fail.
        long end = System.currentTimeMillis() + 5000;
        while (view.getDrawable() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Long-presses the cell at the position and picks the menu item of the group. */
    static void choose(Gallery76793 gallery, int position, int group) {
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // Building the menu by hand fills it from the cell's own context menu listener without a
        // real long press.
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        // getChildAt indexes laid-out children, so position matches the adapter position only
        // while every cell is on screen, as it is here.
        recycler.getChildAt(position).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // The first item of the group is chosen; other items are ignored.
            if (item.getGroupId() == group) {
                gallery.onContextItemSelected(item);
                return;
            }
        }
        throw new AssertionError("no menu item of group " + group);
    }

    @Test
    public void galleryShowsOneThumbnailPerPhotoInComputedColumns() throws Exception {
        Gallery76793 gallery = startGallery();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        String[] thumbnails = gallery.getResources().getStringArray(R.array.Gallery76793_photo_index_files);

        // 360x640: cells of a third of the shorter side, 120, so 3 columns.
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // Item count and child count both equal the thumbnail array, so every cell is laid out at
        // once on this screen size.
        assertEquals(thumbnails.length, recycler.getAdapter().getItemCount());
        assertEquals(thumbnails.length, recycler.getChildCount());

        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            awaitDrawable(thumbnail);
            Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            // The decoded bitmap is 120 wide, the same as the computed cell size.
            assertEquals(120, bitmap.getWidth());
            // A null tag shows that ThumbnailTarget accepted the drawable and ended the wait.
            assertNull(thumbnail.getTag());
        }
    }

    @Test
    public void thumbnailIsAppliedOnlyWhileTheViewWaitsForItsPath() {
        Gallery76793 gallery = startGallery();
        BitmapDrawable drawable = new BitmapDrawable(gallery.getResources(),
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        ImageView view = new ImageView(gallery);

        // The view waits for dog_2 while the target carries dog_1, so the result must be ignored
        // and the tag kept.
        view.setTag("Gallery76793/gallery_0/dog_2_thumb.jpg");
        new ThumbnailTarget(view, "Gallery76793/gallery_0/dog_1_thumb.jpg").onDrawableLoaded(drawable);
        assertNull(view.getDrawable());
        assertEquals("Gallery76793/gallery_0/dog_2_thumb.jpg", view.getTag());

        // With a matching path, the same drawable instance is set and the tag is cleared.
        new ThumbnailTarget(view, "Gallery76793/gallery_0/dog_2_thumb.jpg").onDrawableLoaded(drawable);
        assertTrue(view.getDrawable() == drawable);
        assertNull(view.getTag());
    }
}
