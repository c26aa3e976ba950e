package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * An icon glyph of the app's icon font, drawn centred in the drawable's bounds at the given size
 * (in dp) and colour. Used where an icon is needed as a Drawable, such as a menu item's icon.
 */
public class FontIconDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String icon;
    private final int size;

    public FontIconDrawable(Context context, String icon, int sizeInDp, int color) {
        this.icon = icon;
        // For example 16 dp at density 2.0 gives 32 px.
        this.size = (int) (sizeInDp * context.getResources().getDisplayMetrics().density + 0.5f);
        paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "zclive-outline.ttf"));
        paint.setColor(color);
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // The baseline that puts the glyph's vertical middle on the middle of the bounds.
        float baseline = bounds.exactCenterY() - (fontMetrics.ascent + fontMetrics.descent) / 2;
        canvas.drawText(icon, bounds.exactCenterX(), baseline, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
