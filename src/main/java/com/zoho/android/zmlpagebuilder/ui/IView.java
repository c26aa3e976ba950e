package com.zoho.android.zmlpagebuilder.ui;

import android.view.ViewGroup;

/**
 * What a ZMLVirtualViewGroup needs of a child to measure and place it. Real views get these
 * members from View; a ZMLVirtualViewGroup implements them itself.
 */
public interface IView {

    void measure(int widthMeasureSpec, int heightMeasureSpec);

    void layout(int l, int t, int r, int b);

    int getMeasuredWidth();

    int getMeasuredHeight();

    int getVisibility();

    ViewGroup.LayoutParams getLayoutParams();
}
