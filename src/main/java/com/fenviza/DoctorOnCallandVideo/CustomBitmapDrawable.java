/*
 * Extends BitmapDrawable with bookkeeping that CustomBitmapPool reads when deciding whether an
 * evicted bitmap can be reused. It counts how many image views hold the bitmap and tracks whether
 * the drawable is still in the LRU cache.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.util.HashMap;

public class CustomBitmapDrawable extends BitmapDrawable {

    private boolean isCachedInCache = true;
    private boolean canReuseBitmap = false;
    private boolean isBitmapReleasedFromImageView = false;
    private int referenceCount = 0;
    public CustomBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /**
     * Passing false records one more holder. Passing true releases one. Example: two attaches
     * bring the count to 2, and the first release leaves it at 1, so the bitmap is still marked as
     * held. The second release brings it to 0 and marks it released. An extra release drives the
     * count to -1, which reports an error event and resets the count to 0.
     */
    public void setBitmapReleasedFromImageView(boolean isBitMapSet) {
        if (isBitMapSet) {
            referenceCount--;
            if (referenceCount <= 0) {
                if (referenceCount < 0) {
                    HashMap<String,String> hashMap = new HashMap<>(2);
                    hashMap.put("Error Occurred Place","Custom Bitmap Drawable");
                    hashMap.put("Error Message","Reference count < 0");
                    CreatorJAnalyticsUtil.addEvent("Report","Error Reporting",hashMap);
                }
                referenceCount = 0;
                isBitmapReleasedFromImageView = true;
            }
        } else {
            referenceCount++;
            isBitmapReleasedFromImageView = false;
        }
    }

    public void setCanReuseBitmap(boolean shouldMakeBitmapReusable) {
        canReuseBitmap = shouldMakeBitmapReusable;
    }

    public void setIsCachedInCache(boolean isCachedInCache) {
        this.isCachedInCache = isCachedInCache;
    }


    /**
     * This is true only when the bitmap has also been marked reusable, so a released bitmap that
     * is not reusable never enters the pool.
     */
    public boolean isBitmapReleasedFromImageView() {
        return (canReuseBitmap && isBitmapReleasedFromImageView);
    }

    public boolean isCanReuseBitmap() {
        return canReuseBitmap;
    }

    public boolean isCachedInCache() {
        return isCachedInCache;
    }
}
