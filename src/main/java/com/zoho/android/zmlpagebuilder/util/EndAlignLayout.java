/*
 * A ViewGroup that stacks its children against the far end of the stacking axis. With orientation
 * 0 they are measured into a column and laid out upwards from the bottom padding. Otherwise they
 * form a row laid out leftwards from the right padding. onMeasure sums child sizes along the
 * stacking axis, takes the largest child on the cross axis, then stretches children whose
 * LayoutParams ask to fill space. onLayout reads the same orientation and gravity fields to place
 * each child. Children flagged to ignore parent measurement are skipped by both passes.
 */
package com.zoho.android.zmlpagebuilder.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.zoho.android.zmlpagebuilder.R;

import java.util.ArrayList;
import java.util.List;

public class EndAlignLayout extends ViewGroup {

    /**
     * Cross-axis alignment: 1 centres and 2 pushes children to the bottom of a row or the right
     * edge of a column. Any other value leaves them at the top or left padding plus margin,
     * because the layout switches have no default branch.
     */
    private int gravity = 1;

    /**
     * 0 gives a bottom-up column. Every other value, including the default 1, gives a row placed
     * from the right edge.
     */
    private int orientation = 1;

    private Context mContext;

    /**
     * Collects fill-space children during one measure pass so they can be stretched once the
     * parent size is known. It is cleared at the start of each onMeasure so children from an
     * earlier pass are not stretched again.
     */
    private List<View> tempList = new ArrayList<>(0);

    public EndAlignLayout(Context context) {
        this(context, null);
    }

    public EndAlignLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public EndAlignLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EndAlignLayout);
            // -1 marks an absent attribute, so the field keeps its default instead of being
            // overwritten.
            int orientation = ta.getInt(R.styleable.EndAlignLayout_orientation, -1);
            if (orientation != -1) {
                setOrientation(orientation);
            }
            int gravity = ta.getInt(R.styleable.EndAlignLayout_gravity, -1);
            if (gravity != -1) {
                setGravity(gravity);
            }
            // Recycling hands the TypedArray back to the framework, so it must come after both
            // reads.
            ta.recycle();
        }
    }

    /**
     * Describes how the child views are positioned across the stacking axis.
     * 1 centres them (the default), 2 aligns them to the bottom or end.
     *
     * @param gravity the alignment value
     */

    public void setGravity(int gravity) {
        // Only a real change triggers requestLayout, so repeated calls with the same value cost no
        // extra layout pass.
        if (this.gravity != gravity) {
            this.gravity = gravity;
            requestLayout();
        }
    }

    public void setOrientation(int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Orientation 0 stacks the children from the bottom upwards
        boolean isHorizontal = orientation == 0;
        tempList.clear();
        // Along the stacking axis the total starts at the padding and grows by each child. On the
        // cross axis it starts at 0 and each candidate already includes padding, so padding is
        // counted once either way. With no measured children a column is 0 wide and its vertical
        // padding tall.
        int maxWidth = isHorizontal ? 0 : getPaddingLeft() + getPaddingRight();
        int widthUsed = 0;
        int maxHeight = isHorizontal ? getPaddingTop() + getPaddingBottom() : 0;
        int heightUsed = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Gone children and those flagged ignoreSuperMeasure are not measured here, and both
            // layout methods skip them the same way, so they take no space.
            if (child.getVisibility() != GONE && !lp.isIgnoreSuperMeasure()) {
                if (lp.isFillSpace()) {
                    tempList.add(child);
                }
                // widthUsed and heightUsed grow only along the stacking axis, so each later child
                // is offered what earlier children left. measureChildWithMargins also subtracts
                // the padding and this child's margins.
                measureChildWithMargins(child, widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
                if (isHorizontal) {
                    // Column case: width is the widest child plus padding, and height is the
                    // padding plus the sum of the stacked children with their margins.
                    maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + getPaddingLeft() + getPaddingRight());
                    heightUsed += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                    maxHeight += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                } else {
                    // Row case: height is the tallest child plus padding, and width is the
                    // padding plus the sum of the children with their margins.
                    maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin + getPaddingTop() + getPaddingBottom());
                    widthUsed += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                    maxWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                }
            }
        }
        // resolveSize keeps the content size under UNSPECIFIED, caps it under AT_MOST and takes
        // the spec size under EXACTLY. For example, content 116 under AT_MOST 300 gives 116, and
        // under EXACTLY 300 gives 300.
        int measuredWidth = resolveSize(maxWidth, widthMeasureSpec);
        int measuredHeight = resolveSize(maxHeight, heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
        // Stretching runs after setMeasuredDimension so the target is the final resolved size, and
        // a child is only grown, never shrunk. Example: a column 116 wide with 8 px padding on
        // each side and no margins remeasures a 50 px wide fill child to exactly 100 px, keeping
        // its height.
        for (int i = 0; i < tempList.size(); i++) {
            View view = tempList.get(i);
            ViewGroup.MarginLayoutParams lp = (LayoutParams) view.getLayoutParams();
            int paddingHeight = (getPaddingTop() + getPaddingBottom());
            int paddingWidth = getPaddingLeft() + getPaddingRight();
            if (isHorizontal) {
                int allPaddingWidth = lp.leftMargin + lp.rightMargin + paddingWidth;
                int vH = view.getMeasuredWidth();
                int nH = measuredWidth - allPaddingWidth;

                if (vH < nH) {
                    view.measure(MeasureSpec.makeMeasureSpec(nH, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY));
                }
            } else {
                // The row case mirrors the column: height is stretched to the resolved height less
                // vertical padding and margins, and the measured width is kept.
                int allPaddingHeight = lp.topMargin + lp.bottomMargin + paddingHeight;
                int vH = view.getMeasuredHeight();
                int nH = measuredHeight - allPaddingHeight;
                if (vH < nH) {
                    view.measure(MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(nH, MeasureSpec.EXACTLY));
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This test must agree with the one in onMeasure, where 0 also selects the summed-height
        // column.
        if (orientation == 0) {
            layoutVertical(l, t, r, b);
        } else {
            layoutHorizontal(l, t, r, b);
        }
    }

    private void layoutHorizontal(int l, int t, int r, int b) {

        // In RTL the loop walks children from last to first, so the last child lands at the right
        // edge. In LTR the first child does.
        final boolean isLayoutRtl = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
        final int childCount = getChildCount();
        int start = 0;
        int dir = 1;
        // x is the running right edge in local coordinates. It starts at the width minus right
        // padding and moves left after each child.
        int x = r - l;
        if (isLayoutRtl) {
            start = childCount - 1;
            dir = -1;
        }
        x -= getPaddingRight();
        int freeHeight = b - t - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < childCount; i++) {
            final int childIndex = start + dir * i;
            final View child = getChildAt(childIndex);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (child.getVisibility() != GONE && !lp.isIgnoreSuperMeasure()) {
                int childTop = getPaddingTop() + lp.topMargin;
                switch (gravity) {
                    case 1:
                        // Example: paddingTop 10, free height 100 and a 40 px child without
                        // margins gives childTop 10 + (100 - 40) / 2 = 40.
                        childTop = getPaddingTop() + (freeHeight - (child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin)) / 2 + lp.topMargin;
                        break;
                    case 2:
                        childTop = b - t - getPaddingBottom() - lp.bottomMargin - child.getMeasuredHeight();
                        break;
                }
                int childLeft = x - lp.rightMargin;
                child.layout(childLeft - child.getMeasuredWidth(), childTop, childLeft, childTop + child.getMeasuredHeight());
                x = (x - (child.getMeasuredWidth() + lp.leftMargin));
            }
        }
    }

    private void layoutVertical(int l, int t, int r, int b) {
        final int childCount = getChildCount();
        // y is the running bottom edge, starting just above the bottom padding, so the first child
        // sits lowest and later children stack above it.
        int y = b - t - getPaddingBottom();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (child.getVisibility() != GONE && !lp.isIgnoreSuperMeasure()) {
                int childLeft = getPaddingLeft() + lp.leftMargin;
                switch (gravity) {
                    case 1:
                        int freeWidth = r - getPaddingRight() - getPaddingLeft() - l;
                        // Same centring as in rows, across the width: free width 200 and a 50 px
                        // child with left padding 0 gives childLeft 75.
                        childLeft = getPaddingLeft() + (freeWidth - (child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin)) / 2 + lp.leftMargin;
                        break;
                    case 2:
                        childLeft = r - l - getPaddingRight() - lp.rightMargin - child.getMeasuredWidth();
                        break;
                }
                child.getMeasuredWidth();
                child.getMeasuredHeight();
                int childTop = y - lp.bottomMargin;
                child.layout(childLeft, childTop - child.getMeasuredHeight(), childLeft + child.getMeasuredWidth(), childTop);
                y = (y - (child.getMeasuredHeight() + lp.topMargin));
            }
        }
    }

    @Override
    protected EndAlignLayout.LayoutParams generateDefaultLayoutParams() {
        // Children added without params default to WRAP_CONTENT in both directions with zero
        // margins.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Only width and height carry over; margins and both flags start at their defaults.
        return new LayoutParams(p.width, p.height);
    }

    @Override
    public EndAlignLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Uses the context stored at construction, and the child attributes are read from the
        // EndAlignLayout styleable.
        return new EndAlignLayout.LayoutParams(mContext, attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false for any other params type makes ViewGroup convert them through
        // generateLayoutParams(p). That keeps the LayoutParams casts in measure and layout valid.
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        /**
         * When true, the child is left out of this parent's measurement, size totals and layout.
         */
        private boolean ignoreSuperMeasure = false;

        /**
         * When true, the child is grown across the cross axis after measurement. With no setter in
         * this class, it is set only from attributes.
         */
        private boolean fillSpace = false;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EndAlignLayout);
            // Current field values serve as fallbacks, so a missing attribute leaves the flag
            // false.
            ignoreSuperMeasure = ta.getBoolean(R.styleable.EndAlignLayout_ignoreSuperMeasure, ignoreSuperMeasure);
            fillSpace = ta.getBoolean(R.styleable.EndAlignLayout_fillSpace, fillSpace);
            ta.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public void setIgnoreSuperMeasure(boolean ignoreSuperMeasure) {
            this.ignoreSuperMeasure = ignoreSuperMeasure;
        }

        boolean isIgnoreSuperMeasure() {
            return ignoreSuperMeasure;
        }

        public boolean isFillSpace() {
            return fillSpace;
        }
    }
}
