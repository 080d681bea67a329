/*
 * Stand-in for an Android 16 class that Robolectric 4.18.1's ShadowWallpaperManager names in its
 * method signatures. Android 15, the SDK the tests run on, lacks it, so without this type the
 * shadow cannot be read and WallpaperManager fails to load. Nothing calls it on SDK 35.
 */
package android.app.wallpaper;

/**
 * No members are needed: only the type's name has to resolve when the shadow's signatures are
 * read.
 */
public final class WallpaperDescription {
}
