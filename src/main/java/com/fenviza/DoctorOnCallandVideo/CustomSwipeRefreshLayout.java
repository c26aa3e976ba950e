/*
 * Adds nothing to SwipeRefreshLayout: both constructors pass straight to the parent, and the
 * second one lets layout XML inflate it.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
