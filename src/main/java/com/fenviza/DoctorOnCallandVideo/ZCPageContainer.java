/*
 * Swipe-refresh layout that also measures and places its children from the third one on. After the
 * parent's own pass, each visible child from index 2 is measured with its margins and laid out at
 * the left padding, just below the second child.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ZCPageContainer extends CustomSwipeRefreshLayout{

    public ZCPageContainer(Context context) { super(context); }

    public ZCPageContainer(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int count = getChildCount();
        // With two or fewer children the parent's own measuring is left as it is.
        if (count > 2) {
            for (int i = 2; i < count; ++i) {
                final View child = getChildAt(i);

                // measureChildWithMargins needs MarginLayoutParams, which the LayoutParams class
                // below supplies.
                if (child.getVisibility() != View.GONE)
                    measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int count = getChildCount();
        if (count > 2) {
            int currentTop = getPaddingTop();
            int currentStart = getPaddingLeft();

            // The second child only pushes the top down; the children after it are placed below it
            for (int i = 1; i < count; ++i) {
                final View child = getChildAt(i);

                if (child.getVisibility() != GONE) {
                    // currentTop never grows after child 1, so every later child gets the same
                    // top. With top padding 8 and a visible 120 px second child, each later child
                    // is placed at 128, and a gone second child adds nothing.
                    if (i == 1) {
                        currentTop += child.getMeasuredHeight();
                    } else {
                        child.layout(currentStart,
                                currentTop,
                                currentStart + child.getMeasuredWidth(),
                                currentTop + child.getMeasuredHeight());
                    }
                }
            }
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() { return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) { return new LayoutParams(getContext(), attrs); }

    /**
     * Margin-aware params, so generateLayoutParams reads the margin attributes given in XML.
     */
    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) { super(width, height); }
    }
}
