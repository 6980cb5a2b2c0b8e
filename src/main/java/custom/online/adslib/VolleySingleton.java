/*
 * Keeps one lazily built ImageLoader for the process, over a Volley request queue made from the
 * application context, so the queue does not keep whichever activity asked first. Loaded images
 * are cached in memory by URL.
 */
package custom.online.adslib;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the application, and an image loader over it that keeps the last
 * few images in memory.
 */
public class VolleySingleton {
    private static VolleySingleton instance;
    private ImageLoader imageLoader;

    private VolleySingleton(Context context) {
        RequestQueue requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // No sizeOf override is given, so the LruCache counts entries and keeps at most ten
            // bitmaps, dropping the least recently used one when an eleventh arrives.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(10);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Synchronized so that two threads asking at once cannot each build their own queue.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
