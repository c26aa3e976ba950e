/*
 * A DrawerLayout that rewrites both incoming measure specs to EXACTLY while keeping their sizes.
 * DrawerLayout requires exact measure specs, so this lets it be placed under parents that measure
 * with wrap_content or in unbounded containers.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class CustomDrawerLayout extends DrawerLayout {
    public CustomDrawerLayout(Context context) {
        super(context);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        // Example: an AT_MOST spec of 1080 becomes EXACTLY 1080. An UNSPECIFIED spec, whose size
        // is often 0, becomes EXACTLY 0.
        final int widthMode = View.MeasureSpec.EXACTLY;
        final int heightMode = View.MeasureSpec.EXACTLY;
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthSize, widthMode);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightSize, heightMode);
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }
}
