package com.zoho.android.zmlpagebuilder.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zoho.android.zmlpagebuilder.ui.IView;

/**
 * FrameLayout of the page builder (it holds the page's images); with a corner radius above 0 it
 * clips its content to rounded corners.
 */
public class CustomFrameLayout extends FrameLayout implements IView {

    private int cornerRadius = 0;

    public CustomFrameLayout(Context context) {
        super(context);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        ZMLUtil.clipToCorners(this, cornerRadius);
    }

    public int getCornerRadius() {
        return cornerRadius;
    }
}
