/*
 * Keeps one process-wide instance with the application context, a path-keyed map of decoded
 * drawables, a single background thread and a main-thread Handler. loadDrawable returns a cached
 * drawable directly. Otherwise it queues a decode on the background thread, stores the result and
 * posts it to the ThumbnailTarget on the main thread. The photo screen calls decodeAsset on its
 * own for sized decodes that bypass the map. Entries are never removed, so the map grows with
 * every distinct path loaded.
 */
package com.Telsalor.dog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Decodes asset images off the main thread and keeps them for the life of the process. */
public final class ImageCache {

    private static ImageCache instance;

    private final Context context;
    private final Map<String, BitmapDrawable> drawables = new HashMap<String, BitmapDrawable>();
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageCache(Context context) {
        // The application context keeps the singleton from holding on to an activity that has
        // finished.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads calling it first cannot build two instances; the Context
     * passed on any later call is ignored.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context);
        }
        return instance;
    }

    /**
     * Returns the cached drawable of the asset at once, or null after queueing its decode; the
     * target then gets it on the main thread.
     */
    public BitmapDrawable loadDrawable(final String path, final ThumbnailTarget target) {
        // The map is guarded by its own lock because the decode thread writes it while the main
        // thread reads it.
        synchronized (drawables) {
            BitmapDrawable cached = drawables.get(path);
            if (cached != null) {
                return cached;
            }
        }
        // A path requested again before its decode finishes queues a second task; the single
        // thread runs the tasks in order, and the later put replaces the earlier entry.
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decode(path);
                // A failed decode caches nothing and never calls the target, so the view keeps
                // whatever it shows.
                if (drawable == null) {
                    return;
                }
                synchronized (drawables) {
                    drawables.put(path, drawable);
                }
                // The target touches a view, which must happen on the main thread, hence the post.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        target.onDrawableLoaded(drawable);
                    }
                });
            }
        });
        // Null tells the caller to wait for the target's callback.
        return null;
    }

    private BitmapDrawable decode(String path) {
        try {
            Bitmap bitmap = decodeAsset(context, path, null);
            // decodeStream returns null for data it cannot decode, and that null is passed on.
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Decodes the asset at the path with the options, which may be null. */
    static Bitmap decodeAsset(Context context, String path, BitmapFactory.Options options) throws IOException {
        // If opening fails, the IOException is thrown before the try; once the stream is open,
        // finally closes it whether decoding returns or throws.
        InputStream in = context.getAssets().open(path);
        try {
            // Null options decode at full size.
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
