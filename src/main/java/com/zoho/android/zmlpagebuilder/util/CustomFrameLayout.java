package com.zoho.android.zmlpagebuilder.util;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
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

    public void setCornerRadius(final int cornerRadius) {
        this.cornerRadius = cornerRadius;
        if (cornerRadius > 0) {
            setClipToOutline(true);
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                }
            });
        } else {
            setClipToOutline(false);
            setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        }
    }

    public int getCornerRadius() {
        return cornerRadius;
    }
}
