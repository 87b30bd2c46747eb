/*
 * Keeps decoded thumbnails, keyed by asset path, in one process-wide LruCache that evicts the
 * least recently used entries once their bitmap bytes pass the limit. load returns a hit at once.
 * On a miss it starts the ThumbnailTask it was given, which later decodes the file and calls put,
 * so a later load of that path is a hit.
 */
package com.mivorio.dev660523.app843907;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * A memory cache of decoded thumbnails, one per process, sized by bytes.
 */
final class ImageLoader {

    private static ImageLoader instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageLoader (final Context context) {
        // An eighth of the memory the system gives this app.
        final int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // Example: a memory class of 64 gives 64 * 1024 * 1024 / 8 = 8,388,608 bytes, matched
        // against sizeOf's byte counts.
        cache = new LruCache<String, BitmapDrawable>(memoryClass * 1024 * 1024 / 8) {
            @Override
            protected int sizeOf (final String key, final BitmapDrawable value) {
                return value.getBitmap().getByteCount();
            }
        };
    }

    static synchronized ImageLoader get (final Context context) {
        if (instance == null) {
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @return The cached drawable for the path, or null after starting the task that loads it.
     */
    BitmapDrawable load (final String path, final ThumbnailTask task) {
        final BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            // An AsyncTask can be executed only once, so each call needs a fresh task.
            task.execute();
        }
        return drawable;
    }

    void put (final String path, final BitmapDrawable drawable) {
        cache.put(path, drawable);
    }
}
