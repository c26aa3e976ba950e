package com.zoho.android.zmlpagebuilder.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zoho.android.zmlpagebuilder.ui.IView;

/**
 * LinearLayout of the page builder; with a corner radius above 0 it clips its content to rounded
 * corners.
 */
public class CustomLinearLayout extends LinearLayout implements IView {

    /**
     * Told, after the fact, that the layout's configuration (for example the orientation) changed.
     */
    public interface OnConfigurationChangeListener {
        void onConfigurationChange(View view, Configuration newConfig);
    }

    private int cornerRadius = 0;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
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
