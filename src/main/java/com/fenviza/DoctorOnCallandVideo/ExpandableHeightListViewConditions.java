package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that, when its parent leaves its height open (as a scroll view does), takes the full
 * height of all its rows instead of the height of one row.
 */
public class ExpandableHeightListViewConditions extends ListView {

    public ExpandableHeightListViewConditions(Context context) {
        super(context);
    }

    public ExpandableHeightListViewConditions(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightListViewConditions(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // The largest size a MeasureSpec can carry, so every row is measured.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
