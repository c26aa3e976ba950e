/*
 * Keeps decoded drawables in a size-limited LRU cache, plus a pool of soft-referenced bitmaps that
 * can be reused as decode targets. When a CustomBitmapDrawable leaves the cache, whether by
 * eviction, replacement or a full clear, it is marked as uncached. Its bitmap moves to the
 * reusable pool only if it is reusable and no view still holds it. Decoders then take a bitmap
 * from the pool through getBitmapFromReusableSet, which removes the bitmap it returns along with
 * any dead entries.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CustomBitmapPool {

    private LruCache<String, BitmapDrawable> bitmapCache;
    private final Set<SoftReference<Bitmap>> reusableBitmaps;

    /**
     * The default budget is 5.0, which becomes a cache limit of 5 × 1024 = 5120 in the KB units
     * used by sizeOf.
     */
    public CustomBitmapPool() {
        this(5.0F);
    }

    public CustomBitmapPool(float cacheSize) {
        reusableBitmaps = new HashSet<>();
        // Capacity and entry sizes are both measured in KB. For example, a 100×100 ARGB_8888
        // bitmap is 40000 bytes, which integer division turns into 39 KB.
        bitmapCache = new LruCache<String, BitmapDrawable>((int) (cacheSize * 1024)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {

                return value.getBitmap().getByteCount() / 1024;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
                if (oldValue instanceof CustomBitmapDrawable) {
                    CustomBitmapDrawable customBitmapDrawable = (CustomBitmapDrawable) oldValue;
                    customBitmapDrawable.setIsCachedInCache(false);
                    if (customBitmapDrawable.isBitmapReleasedFromImageView()) {
                        addBitmapToBitmapPool(oldValue.getBitmap());
                    }
                }
                super.entryRemoved(evicted, key, oldValue, newValue);
            }
        };
    }

    public synchronized void addBitmapToCache(String key, BitmapDrawable drawable) {
        if (drawable != null) {
            Bitmap value = drawable.getBitmap();
            if (value != null) {
                if (drawable instanceof CustomBitmapDrawable) {
                    CustomBitmapDrawable customBitmapDrawable = (CustomBitmapDrawable) drawable;
                    customBitmapDrawable.setIsCachedInCache(true);
                }
                bitmapCache.put(key, drawable);
            }
        }
    }

    public synchronized BitmapDrawable getBitmapFromCache(String key) {
        if (key != null) {
            return bitmapCache.get(key);
        }

        return null;
    }

    public synchronized void addBitmapToBitmapPool(Bitmap bitmap) {
        if (bitmap != null) {
            // Locks the set as well as this pool. getBitmapFromReusableSet locks only the set, so
            // the two stay coordinated.
            synchronized (reusableBitmaps) {
                reusableBitmaps.add(new SoftReference<>(bitmap));
            }
        }
    }

    /**
     * From KitKat on, a candidate fits if its allocation can hold the scaled decode. For example,
     * outWidth 400 and outHeight 300 with inSampleSize 2 give 200×150, and ARGB_8888 needs
     * 200×150×4 = 120000 bytes, which must be no more than the allocation. Earlier versions
     * require exact dimensions and inSampleSize 1. From KitKat on, inSampleSize must be nonzero,
     * or the division throws.
     */
    private static boolean canUseForInBitmap(Bitmap candidate, BitmapFactory.Options targetOptions) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int width = targetOptions.outWidth / targetOptions.inSampleSize;
            int height = targetOptions.outHeight / targetOptions.inSampleSize;
            int byteCount = width * height * getBytesPerPixel(candidate.getConfig());
            return byteCount <= candidate.getAllocationByteCount();
        }

        return candidate.getWidth() == targetOptions.outWidth && candidate.getHeight() == targetOptions.outHeight && targetOptions.inSampleSize == 1;
    }

    /**
     * Returns the first usable bitmap and removes it from the set, or null if none fits. Entries
     * that were cleared, are immutable or have been recycled are dropped as the scan passes them.
     * Entries that are valid but too small are kept.
     */
    public Bitmap getBitmapFromReusableSet(BitmapFactory.Options options) {
        Bitmap bitmap = null;

        synchronized (reusableBitmaps) {
            if (!reusableBitmaps.isEmpty()) {
                final Iterator<SoftReference<Bitmap>> iterator = reusableBitmaps.iterator();
                Bitmap item;

                while (iterator.hasNext()) {
                    item = iterator.next().get();

                    if (item == null) {
                        Log.i("CustomBitmapPool", "Bitmap is null");
                    } else if (!item.isMutable()) {
                        Log.i("CustomBitmapPool", "Bitmap is immutable");
                    } else if (item.isRecycled()) {
                        Log.i("CustomBitmapPool", "Bitmap is recycled");
                    }

                    if (item != null && item.isMutable() && !item.isRecycled()) {
                        if (canUseForInBitmap(item, options)) {
                            bitmap = item;
                            iterator.remove();
                            break;
                        }
                    } else {
                        iterator.remove();
                    }

                }
            }
        }

        return bitmap;
    }

    /**
     * Any config not listed here, or a null config, is counted as 1 byte per pixel.
     */
    private static int getBytesPerPixel(Bitmap.Config config) {
        if (config == Bitmap.Config.ARGB_8888) {
            return 4;
        } else if (config == Bitmap.Config.RGB_565) {
            return 2;
        } else if (config == Bitmap.Config.ARGB_4444) {
            return 2;
        } else if (config == Bitmap.Config.ALPHA_8) {
            return 1;
        }
        return 1;
    }

    public void clearCacheMemory() {

        // Evicting every entry runs entryRemoved for each one, so bitmaps that are reusable and
        // released move into the pool rather than simply being dropped.
        bitmapCache.evictAll();

    }

}
