package com.fenviza.DoctorOnCallandVideo;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

/**
 * The base of a report shown on a map; it keeps the images of the records it shows.
 */
public abstract class MapViewFragment extends InlineViewFragment {

    private final LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount() / 1024;
        }
    };

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null && mMemoryCache.get(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }
}
