/*
 * Shows a grid of photo thumbnails from the app's bundled assets, opens a detail screen on tap,
 * and offers a long-press menu to set a photo as wallpaper or share it. onCreate builds a
 * RecyclerView whose adapter reads file names from a string array and loads thumbnails through an
 * image cache, while each holder sends taps to openDetail and builds the context menu handled by
 * onContextItemSelected. Setting a wallpaper first checks storage write permission. It then either
 * streams the asset straight into WallpaperManager on old platforms, or copies it to the public
 * Pictures folder, registers it with MediaStore and offers an ACTION_ATTACH_DATA chooser. A
 * receiver registered in onCreate and removed in onDestroy shows a success toast when the
 * wallpaper changes while awaitingWallpaper is set.
 */
package com.Telsalor.dog;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Grid activity that acts as its own OnItemClickListener, so the adapter's holders can call
 * openDetail back on it when a thumbnail is tapped.
 */
public class Gallery76793 extends AndromoActivity
		implements OnItemClickListener {
	
	/**
	 * Photo position kept across the permission request, so onRequestPermissionsResult can act on
	 * it once the user answers.
	 */
	private int selectedPosition;
	/**
	 * Set to 2 before the rationale dialog; the dialog's listener reads it when the user confirms,
	 * and onRequestPermissionsResult matches that same value.
	 */
	int requestCode;
	
	ThumbnailAdapter adapter;

  /**
   * Loads the detail activity class by name and starts it with the tapped position in the
   * "index_position" extra; CLEAR_TOP brings an existing instance forward instead of stacking
   * another, and a missing class makes the tap do nothing.
   */
  @Override
  public final void openDetail(final int position) {
    try {
      final Class detailActivityClass = Class.forName("com.Telsalor.dog.Gallery76793_Content");
      final Intent intent = new Intent(this, detailActivityClass);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("index_position", position);
      ActivityLauncher.start(this, intent);
    } catch (ClassNotFoundException e) {
      return;
    }
  }

  /**
   * Copies the asset for photoPosition into a subfolder of the shared Pictures directory under a
   * name that does not collide, asks the media scanner to index it, and returns its file URI.
   * Returns null when the photo has no path, or after a failure toast when the copy throws.
   */
  private Uri exportPhoto(int photoPosition, boolean isWallpaper) {
    String photoPath = getPhotoPath(photoPosition);
    if (photoPath != "") {
      Uri photoUri = Uri.parse(photoPath);
      if (photoUri != null) {
        final String originalName = photoUri.getLastPathSegment();
        // Extension including the dot, taken from the last path segment; for example "dir/dog.png"
        // gives ".png".
        final String originalType = originalName.substring(originalName.lastIndexOf("."));
        String filename;
        String filetype;
        if (isWallpaper) {
          // Wallpaper exports always use the base name "wallpaper" with the original extension, so
          // repeated exports become wallpaper.png, wallpaper1.png and so on.
          filename = "wallpaper";
          if ( (originalName != null) && (! "".equals(originalName))) {
            filetype = originalName.substring(originalName.lastIndexOf("."));
          } else {
            filetype = ".jpg";
          }
        } else {
          filename = "image";
          if ( (originalName != null) && (! "".equals(originalName))) {
            filename = originalName;
          }
          filetype = ".jpg";
          if ( (originalType != null) && (! "".equals(originalType))) {
            filetype = originalType;
          }
        }
        File dir;
        // From Froyo on, the shared Pictures directory comes from the API; older platforms build
        // the same location by hand from the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            File.separator + "Dog Wallpapers");
        } else {
          dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Dog Wallpapers");
        }
        // The folder and any missing parents are created so the copy below has a place to write.
        if (! dir.exists()) {
          dir.mkdirs();
        }
        String dirname = dir.getAbsolutePath();
        String uniqueUri = null;
        if (dirname != null) {
          uniqueUri = makeUniqueFileUri(dirname, filename, filetype);
        }
        Uri imageUri = null;
        if (uniqueUri != null) {
          imageUri = Uri.parse(uniqueUri);
        }
        File destination = null;
        if (imageUri != null) {
          destination = new File(imageUri.getPath());
        }
        if (destination != null) {
          try {
            final AssetManager assetManager = getResources().getAssets();
            AssetFileDescriptor assetFileDescriptor = assetManager.openFd(photoPath);
            copyAsset(assetFileDescriptor, destination);
            // The scan broadcast lets the media scanner index the new file so that gallery apps
            // and MediaStore can see it.
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
            sendBroadcast(scanIntent);
          } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.failed_to_set_wallpaper,
              Toast.LENGTH_LONG)
              .show();
            return null;
          }
        }
        return imageUri;
      }
    }
    return null;
  }
  
  /**
   * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
   * returns a content URI built from its _ID. With no such row but an existing file, it inserts a
   * row holding only that path and returns the insert's URI; with neither, it returns null. The
   * cursor is closed on both branches before returning.
   */
  private static Uri findOrInsertMediaUri(Context context, File targetFile) {
    final String filePath = targetFile.getAbsolutePath();
    final Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
      new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
      new String[] {filePath}, null);
    if ( (cursor != null) && (cursor.moveToFirst()) ) {
      int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
      cursor.close();
      return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    } else {
      if (cursor != null) {
        cursor.close();
      }
      if (targetFile.exists()) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filePath);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      }
    }
    return null;
  }
  
  private static String makeUniqueFileUri(String dirname, String fileNameBase, String fileNameExtension) {
    int count = 0;
    String fileName = fileNameBase + fileNameExtension;
    File file = new File(dirname, fileName);
    while (file.exists()) {
      count++;
      fileName = fileNameBase + count + fileNameExtension;
      file = new File(dirname, fileName);
    }
    return "file://" + dirname + File.separator + fileName;
  }
  
  /**
   * Streams the asset into destination in 8 KB chunks through buffered streams and closes both in
   * finally; closing the output stream also flushes its buffered tail. Failures are printed and
   * rethrown so exportPhoto can show its toast.
   */
  private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File destination) throws IOException {
    InputStream in = null;
    OutputStream out = null;
    try {
      byte[] buffer = new byte[8192];
      in = new BufferedInputStream(assetFileDescriptor.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(destination));
      int count;
      // read returns -1 at the end of the asset; only count bytes are written because the last
      // chunk is usually shorter than the buffer.
      while ((count = in.read(buffer)) != -1) {
	      out.write(buffer, 0, count);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (in != null) {
	        in.close();
        }
        if (out != null) {
	        out.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }
  
  /**
   * Get path of media file
   */
  private String getPhotoPath(int position) {
    // Maps a grid position to an asset path by prefixing the gallery folder to that entry of the
    // photo file array; an empty entry gives "". Example: entry "a.jpg" gives
    // "Gallery76793/gallery_0/a.jpg". The position must lie within the array.
    final Resources resources = getResources();
    final String[] photoPathArray = resources.getStringArray(R.array.Gallery76793_photo_files);
    String result = "";
    if (! "".equals(photoPathArray[position])) {
      result = "Gallery76793/gallery_0/" + photoPathArray[position];
    }
    return result;
  }
  
  /** Sets the photo as wallpaper directly on old platforms, otherwise through a chooser. */
  private void setAsWallpaper(int position) {
    // Wallpaper actions do nothing when the feature flag turned the feature off at class load.
    if (!featureEnabled) {
      return;
    }
    // The direct path runs only before Gingerbread, and only when the helper does not prefer a
    // chooser; every other case goes through setPictureAs.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
      String path = getPhotoPath(position);
      if (path != "") {
        try {
          // Set before setStream, so the ACTION_WALLPAPER_CHANGED broadcast that follows shows the
          // success toast; it is cleared on failure so a later, unrelated change shows none.
          awaitingWallpaper = true;
          final AssetManager assetManager = getResources().getAssets();
          InputStream assetStream = assetManager.open(path);
          try {
            WallpaperManager.getInstance(this)
              .setStream(assetStream);
          } finally {
            // The asset stream is closed whether setStream succeeds or throws.
            assetStream.close();
          }
          getActivityTitleForAnalytics();
          EventTracker.trackEvent("Photo", "Set as wallpaper", path);
        } catch (IOException e) {
          awaitingWallpaper = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper,
            Toast.LENGTH_LONG)
            .show();
        }
      }
    } else {
      setPictureAs(position);
    }
  }
  
  /** Exports the photo and offers it to other apps; falls back to setting it as wallpaper directly. */
  private void setPictureAs(int position) {
    if (!featureEnabled) {
      return;
    }
    String path = getPhotoPath(position);
    if (path != "") {
      // featureEnabled is true at this point because of the early return above, so the copy is
      // exported under the "wallpaper" base name.
      Uri imageUri = exportPhoto(position, featureEnabled);
      // ACTION_ATTACH_DATA receivers get a MediaStore content URI rather than the raw file URI.
      // A failed export is null and offers nothing.
      Uri contentUri = imageUri == null ? null : findOrInsertMediaUri(this, new File(imageUri.getPath()));
      if (contentUri != null) {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(contentUri, "image/*");
        intent.putExtra("mimeType", "image/*");
        // The grant flags let whichever app the user picks open the MediaStore URI without holding
        // storage permission itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
          | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivityTitleForAnalytics();
        EventTracker.trackEvent("Photo", "Set picture as", path);
        try {
          startActivity(chooser);
          return;
        } catch (ActivityNotFoundException e) {
          if (WallpaperHelper.hasCustomHandler()) {
            WallpaperHelper.handle(this);
            return;
          } else {
            try {
              if (path != "") {
                try {
                  awaitingWallpaper = true;
                  final AssetManager assetManager = getResources().getAssets();
                  InputStream assetStream = assetManager.open(path);
                  try {
                    WallpaperManager.getInstance(this)
                      .setStream(assetStream);
                  } finally {
                    assetStream.close();
                  }
                  getActivityTitleForAnalytics();
                  EventTracker.trackEvent("Photo", "Set as wallpaper", path);
                } catch (IOException e1) {
                  awaitingWallpaper = false;
                  Toast.makeText(this, R.string.failed_to_set_wallpaper,
                    Toast.LENGTH_LONG)
                    .show();
                }
              }
            } catch (NullPointerException e2) {
              return;
            }
          }
        }
      }
    }
  }
  
  /**
   * Evaluated once when the class loads; it is static so that the static holder class can read it
   * when building menus.
   */
  private static boolean featureEnabled = !FeatureFlags.isWallpaperDisabled();
  
  private static boolean shareEnabled = true;
  
  private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
  
  /**
   * Being an inner class, the receiver reads and clears this activity's awaitingWallpaper; it is
   * registered in onCreate and unregistered in onDestroy.
   */
  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
  
  /**
   * Square thumbnail edge in pixels, computed in onCreate from the display size and handed to the
   * adapter.
   */
  private int itemWidth = 0;
  
  private int columnCount = 0;
  
  /**
   * 1 selects a grid layout with spacing, while 0 or any other value gives a single-column list.
   */
  private int layoutType = 1;
  
  protected RecyclerView recyclerView;
  
  protected RecyclerView.LayoutManager layoutManager;
  
  /**
   * -1 means not yet resolved, so onCreate looks the id up only once.
   */
  int galleryId = -1;
  
  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery76793_activity_title);
  }
  
  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Index";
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
    return false;
  }
  
  @Override
  protected boolean isParentReachable() {
    return parentChecker.isReachable(this, "material");
  }
  
  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_index_main);
  }
  
  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }
  
  @Override
  public void onStart() {
    super.onStart();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The receiver is registered here so a wallpaper change triggered from this screen can be
    // acknowledged with a toast.
    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperReceiver, filter);
    if (galleryId == -1) {
      galleryId = ResourceHelper.getGalleryId(this);
    }
    setToolbarTitle(R.string.Gallery76793_activity_title);
    recyclerView = findViewById(R.id.recycler);
    if (recyclerView != null) {
      Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
        .getDefaultDisplay();
      // The edge starts at a third of the shorter side, and the column count is then rounded up so
      // the thumbnails fill the width. Example: 1000x1800 gives min(333, 600) = 333; 1000/333 = 3,
      // but 3.003 > 3, so there are 4 columns and the edge becomes 1000/4 = 250.
      itemWidth = Math.min(display.getWidth() / 3,
        display.getHeight() / 3);
      columnCount = display.getWidth() / itemWidth;
      if (columnCount < ((double) display.getWidth() / itemWidth)) {
	      columnCount++;
      }
      itemWidth = display.getWidth() / columnCount;
      // The RecyclerView's own size does not depend on its contents, so it can skip relaying
      // itself out when items change.
      recyclerView.setHasFixedSize(true);
      // Create grid view
      switch (layoutType) {
        case 0:
	        layoutManager = new LinearLayoutManager(this);
	        break;
        case 1:
	        layoutManager = new GridLayoutManager(this, columnCount);
	        break;
        default:
	        layoutManager = new LinearLayoutManager(this);
      }
      recyclerView.setLayoutManager(layoutManager);
      // Setup adapter
      adapter = new ThumbnailAdapter(this, itemWidth, this);
      if (layoutType == 1) {
        // Spacing is added only for the grid, with the value 4f passed to the decoration.
        recyclerView.addItemDecoration(new ItemSpacingDecoration(this, 4f));
      }
      recyclerView.setAdapter(adapter);
    }
    // The ad goes into contentAdLayout here and again in onDelayedAdLoad, for ads that load late.
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    // Matches the registration in onCreate, so the receiver does not outlive the activity.
    unregisterReceiver(wallpaperReceiver);
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }
  
  @Override
  public void onStop() {
    super.onStop();
  }
  
  @Override
  public void onPause() {
    super.onPause();
  }
  
  @Override
  public void onResume() {
    super.onResume();
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }
  
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // The item id carries the adapter position stored by onCreateContextMenu, and the group id
    // selects the action: 1 for wallpaper, 3 for share.
    final int position = item.getItemId();
    if (position != -1) {
      switch (item.getGroupId()) {
        case 1:
          if (!featureEnabled) {
            return true;
          }
          requestCode = 2;
          selectedPosition = position;
          // Without write permission, the app either shows a rationale dialog first or requests
          // the permission at once; the answer arrives in onRequestPermissionsResult under code 2.
          // With permission already granted, the wallpaper is set right away.
          if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
              String message = getString(R.string.file_save_permission_request);
              DialogInterface.OnClickListener dialogClickListener =
                new DialogInterface.OnClickListener() {
                  public final void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                      ActivityCompat.requestPermissions(Gallery76793.this,
                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                    }
                  }
                };
              AlertDialog.Builder builder =
                new AlertDialog.Builder(this);
              builder
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, dialogClickListener)
                .setNegativeButton(android.R.string.cancel, dialogClickListener)
                .create()
                .show();
            } else {
              ActivityCompat.requestPermissions(this,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
          } else {
            setAsWallpaper(selectedPosition);
          }
          return true;
        case 2:
          // Group 2 consumes the event without any action.
          return true;
        case 3:
          // Share picture.
          if (! shareEnabled) {
            return true;
          }
          Intent shareIntent = null;
          if (shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String path = getPhotoPath(position);
            if (path != "") {
              // The stream points at a content URI on the app's own provider, whose path is the
              // asset path, and the send intent is wrapped in a chooser. When the photo has no
              // path, nothing is started.
              shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.Telsalor.dog.provider.FileAssetProvider/".concat(path)));
              shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            } else {
              shareIntent = null;
            }
          }
          if (shareIntent != null) {
            startActivity(shareIntent);
          }
          return true;
        default:
          return super.onContextItemSelected(item);
      }
    }
    return super.onContextItemSelected(item);
  }
  
  private int lastPosition = -1;
  
  /** Call for permissions results. */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only code 2, the storage request made for a wallpaper, is handled here; any other code goes
    // to the base class.
    switch (requestCode) {
      case 2:
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
          && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // selectedPosition was stored before the request, so the wallpaper is set for the photo
          // the user long-pressed.
          setAsWallpaper(selectedPosition);
        }
        return;
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  /**
   * Static adapter that reads the thumbnail file list once in its constructor; the item count is
   * that list's length. Its positions are also the ones passed to getPhotoPath, so both arrays are
   * indexed by the same position.
   */
  public static final class ThumbnailAdapter extends
      RecyclerView.Adapter {
    private ImageCache imageLoader = null;
    private final LayoutInflater inflater;
    int arrayResId = R.array.Gallery76793_photo_index_files;
    Resources resources;
    String[] photoFiles;
    private int thumbnailSize;
    private OnItemClickListener listener;

    public ThumbnailAdapter(Context context, int itemWidth, OnItemClickListener itemListener) {
      inflater = LayoutInflater.from(context);
      imageLoader = ImageCache.getInstance(context);
      resources = context.getResources();
      photoFiles = resources.getStringArray(arrayResId);
      thumbnailSize = itemWidth;
      listener = itemListener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(
			    ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.index_grid_entry, parent, false);
      return new ThumbnailHolder(view, thumbnailSize, listener);
    }

    @Override
    public final int getItemCount() {
      return photoFiles.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      ThumbnailHolder tHolder = (ThumbnailHolder) holder;
      if (tHolder != null && tHolder.thumbnailView != null) {
        // The path is stored as the view's tag while a load may still be pending, and it is
        // cleared when the cache already holds the drawable and sets it right away.
        String path = "Gallery76793/gallery_0/" + photoFiles[position];
        ThumbnailTarget viewHolderTarget = new ThumbnailTarget(
			      tHolder.thumbnailView, path);
        tHolder.thumbnailView.setTag(path);
        BitmapDrawable drawable = imageLoader.loadDrawable(path,
			      viewHolderTarget);
        if (drawable != null) {
	        tHolder.thumbnailView.setImageDrawable(drawable);
	        tHolder.thumbnailView.setTag(null);
        }
      }
    }

    /**
     * Holder that makes the thumbnail square, forwards taps to the listener and builds the
     * long-press menu for its own position.
     */
    public static final class ThumbnailHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnCreateContextMenuListener {
      ImageView thumbnailView = null;
      private OnItemClickListener clickListener;

      public ThumbnailHolder(
		      View itemView, int thumbnailSize, OnItemClickListener itemClickListener) {
        super(itemView);
        clickListener = itemClickListener;
        itemView.setOnClickListener(this);
        // The context menu is attached only when at least one of its two actions is enabled.
        if (featureEnabled || shareEnabled) {
	        itemView.setOnCreateContextMenuListener(this);
        }
        thumbnailView = itemView
          .findViewById(R.id.thumbnail);
        if (thumbnailView != null) {
          // Square thumbnail whose edge is the width computed in onCreate.
          thumbnailView
            .setLayoutParams(new LinearLayout.LayoutParams(
              thumbnailSize, thumbnailSize));
        }
      }

      @Override
      public final void onClick(View view) {
        if (clickListener != null) {
          final int position = getAdapterPosition();
          clickListener.openDetail(position);
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu contextMenu, View view,
				      ContextMenu.ContextMenuInfo contextMenuInfo) {
        // The position becomes the menu item id so onContextItemSelected can tell which photo was
        // pressed; groups 1 and 3 mark the wallpaper and share actions.
        final int position = getAdapterPosition();
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (featureEnabled) {
	        contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
	        contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
        }
      }
    }
  }

  /**
   * True from the start of a direct wallpaper set until the change broadcast arrives or the set
   * fails.
   */
  private boolean awaitingWallpaper = false;
  /**
   * Receives ACTION_WALLPAPER_CHANGED and shows a success toast only if this activity started the
   * change, then clears the flag so later changes stay silent.
   */
  final class WallpaperChangeReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
      if (awaitingWallpaper) {
        Toast.makeText(context, R.string.wallpaper_set_successfully,
          Toast.LENGTH_LONG).show();
        awaitingWallpaper = false;
      }
    }
  }
}
