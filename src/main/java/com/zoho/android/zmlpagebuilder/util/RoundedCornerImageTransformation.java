/*
 * Picasso transformation that redraws a bitmap into a new one with rounded corners, capping the
 * radius at half the shorter side; the radius also forms the cache key.
 */
package com.zoho.android.zmlpagebuilder.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundedCornerImageTransformation implements Transformation {
    int cornerRadius = -1;

    public RoundedCornerImageTransformation(int radius) {
        super();
        cornerRadius = radius;
    }

    // The radius is capped at half the shorter side, so this yields a circular image.
    public RoundedCornerImageTransformation(boolean isCircular) {
        this(Integer.MAX_VALUE);
    }

    @Override
    public Bitmap transform(Bitmap source) {

        // Returning the source itself leaves it unrecycled, which Picasso expects when no new
        // bitmap is made.
        if (cornerRadius <= 0) {
            return source;
        }

        int width = source.getWidth();
        int height = source.getHeight();
        // Example: a 200x100 image with radius 80 gives min(80, 100/2) = 50, so both short ends
        // become full semicircles.
        int radius = Math.min(cornerRadius, Math.min(width, height) / 2);

        // ARGB_8888 keeps an alpha channel, so the corners outside the rounded rectangle stay
        // transparent.
        Bitmap output = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP));

        RectF rect = new RectF(0, 0, width, height);

        canvas.drawRoundRect(rect, radius, radius, paint);

        // The source is recycled only on this path because a different bitmap is returned, as
        // Picasso requires.
        source.recycle();

        return output;
    }

    @Override
    public String key() {
        // Picasso caches transformed images by this key, so the radius is included to keep results
        // for different radii apart.
        return "RoundedCornerImageTransformation" + cornerRadius;
    }

}
