/*
 * Measures and places IView children along one axis, as a LinearLayout would, without being a View
 * itself. measure runs up to three passes: unweighted children take their size first, then the
 * space left is split among weighted children, and with measureWithLargestChild every visible
 * child is measured again at the largest main size. layout walks the children in list order and
 * places each one at a running offset plus its margins. It uses the sizes from the last measure,
 * so measure must come first. GONE children are skipped in every pass and take no space.
 */
package com.zoho.android.zmlpagebuilder.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A linear layout that is not a view: it measures and places its IView children in a row
 * (HORIZONTAL) or a column (VERTICAL), as LinearLayout does with margins and weights, but the real
 * views among them are children of the ZMLElementViewGroup at the top. Coordinates given to
 * layout are those of that view group.
 */
public class ZMLVirtualViewGroup implements IView, IZMLViewGroup {

    /**
     * Only children whose params are of this type can get a share of the leftover space; any other
     * params count as weight 0.
     */
    public static class VirtualViewGroupParams extends ViewGroup.MarginLayoutParams {

        /**
         * 0 means no share of the leftover space. Shares are proportional, so weights 1 and 3 take
         * a quarter and three quarters.
         */
        public float weight = 0;

        public VirtualViewGroupParams(int width, int height) {
            super(width, height);
        }

        public VirtualViewGroupParams(int width, int height, float weight) {
            super(width, height);
            this.weight = weight;
        }
    }

    /**
     * Real and virtual children in the order they were added; this order is both the measuring and
     * the placing order.
     */
    private final List<IView> children = new ArrayList<>();
    /**
     * The real view group that hosts real children; null until setParent.
     */
    private ViewGroup parent = null;
    private VirtualViewGroupParams layoutParams = getDefaultLayoutParams();
    private int orientation = LinearLayout.VERTICAL;
    private boolean measureWithLargestChild = false;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    /**
     * Results of the last measure; the enclosing group reads them through the IView getters.
     */
    private int measuredWidth, measuredHeight;
    private int visibility = View.VISIBLE;

    public void setParent(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public void addView(IView child) {
        children.add(child);
        // Once attached, real views added later become children of the real parent as well.
        if (parent != null && child instanceof View) {
            parent.addView((View) child);
        }
    }

    public int getChildCount() {
        return children.size();
    }

    public IView getChildAt(int index) {
        return children.get(index);
    }

    @Override
    public VirtualViewGroupParams getDefaultLayoutParams() {
        return new VirtualViewGroupParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setLayoutParams(VirtualViewGroupParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setMeasureWithLargestChild(boolean measureWithLargestChild) {
        this.measureWithLargestChild = measureWithLargestChild;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    @Override
    public int getVisibility() {
        return visibility;
    }

    @Override
    public int getMeasuredWidth() {
        return measuredWidth;
    }

    @Override
    public int getMeasuredHeight() {
        return measuredHeight;
    }

    /**
     * Returns the child's own params when they carry margins. Otherwise it returns a fresh
     * zero-margin copy of the child's width and height, or wrap content both ways when the child
     * has no params, so callers can always read margins.
     */
    private static ViewGroup.MarginLayoutParams margins(IView child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return (ViewGroup.MarginLayoutParams) lp;
        }
        ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(lp != null ? lp.width : ViewGroup.LayoutParams.WRAP_CONTENT, lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT);
        return mlp;
    }

    private static float weight(IView child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof VirtualViewGroupParams ? ((VirtualViewGroupParams) lp).weight : 0;
    }

    @Override
    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        // The main axis is the stacking axis: height in a column, width in a row. Padding and
        // specs are picked per axis, so one code path serves both orientations.
        boolean vertical = orientation == LinearLayout.VERTICAL;
        int padMain = vertical ? paddingTop + paddingBottom : paddingLeft + paddingRight;
        int padCross = vertical ? paddingLeft + paddingRight : paddingTop + paddingBottom;
        int mainSpec = vertical ? heightMeasureSpec : widthMeasureSpec;
        int crossSpec = vertical ? widthMeasureSpec : heightMeasureSpec;
        int used = 0;
        int maxCross = 0;
        int largest = 0;
        float totalWeight = 0;
        // First pass: children without weight take what they need.
        for (IView child : children) {
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            ViewGroup.MarginLayoutParams lp = margins(child);
            int marginMain = vertical ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
            int marginCross = vertical ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
            float weight = weight(child);
            totalWeight += weight;
            // With a bounded main axis, a weighted child is deferred to the second pass and only
            // its margins are counted now. With UNSPECIFIED there is no space to share, so the
            // child is measured as if unweighted.
            if (weight > 0 && View.MeasureSpec.getMode(mainSpec) != View.MeasureSpec.UNSPECIFIED) {
                used += marginMain;
                continue;
            }
            // The main size offered shrinks by the space already used, floored at 0.
            // getChildMeasureSpec then also subtracts the padding and this child's margins and
            // applies its width or height params.
            int childMain = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(Math.max(0, View.MeasureSpec.getSize(mainSpec) - used), View.MeasureSpec.getMode(mainSpec)), padMain + marginMain, vertical ? lp.height : lp.width);
            int childCross = ViewGroup.getChildMeasureSpec(crossSpec, padCross + marginCross, vertical ? lp.width : lp.height);
            measureChild(child, vertical, childMain, childCross);
            int size = vertical ? child.getMeasuredHeight() : child.getMeasuredWidth();
            largest = Math.max(largest, size);
            // used grows by the child's main size plus its margins. maxCross keeps the largest
            // cross size with cross margins.
            used += size + marginMain;
            maxCross = Math.max(maxCross, (vertical ? child.getMeasuredWidth() : child.getMeasuredHeight()) + marginCross);
        }
        // Second pass: the space left is shared among weighted children.
        int remaining = View.MeasureSpec.getSize(mainSpec) - padMain - used;
        // Runs only with some weight and a bounded main axis, the same condition under which the
        // first pass deferred children.
        if (totalWeight > 0 && View.MeasureSpec.getMode(mainSpec) != View.MeasureSpec.UNSPECIFIED) {
            for (IView child : children) {
                float weight = weight(child);
                if (child.getVisibility() == View.GONE || weight <= 0) {
                    continue;
                }
                ViewGroup.MarginLayoutParams lp = margins(child);
                int marginCross = vertical ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
                // Each share is the remaining space times weight over total weight, truncated and
                // floored at 0. For example, 300 px left with weights 1 and 2 gives 100 and 200.
                // The weighted children's margins are already in used, so remaining excludes them.
                int share = Math.max(0, (int) (remaining * weight / totalWeight));
                // EXACTLY forces the child to its share whatever its own main-axis params say.
                int childMain = View.MeasureSpec.makeMeasureSpec(share, View.MeasureSpec.EXACTLY);
                int childCross = ViewGroup.getChildMeasureSpec(crossSpec, padCross + marginCross, vertical ? lp.width : lp.height);
                measureChild(child, vertical, childMain, childCross);
                used += share;
                // A share can become the largest main size that the largest-child pass uses.
                largest = Math.max(largest, share);
                maxCross = Math.max(maxCross, (vertical ? child.getMeasuredWidth() : child.getMeasuredHeight()) + marginCross);
            }
        }
        // Every visible child is measured again at exactly the largest main size. used is rebuilt
        // as that size plus each child's margins, while maxCross keeps its value from the earlier
        // passes.
        if (measureWithLargestChild) {
            used = 0;
            for (IView child : children) {
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                ViewGroup.MarginLayoutParams lp = margins(child);
                int marginCross = vertical ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
                int childMain = View.MeasureSpec.makeMeasureSpec(largest, View.MeasureSpec.EXACTLY);
                int childCross = ViewGroup.getChildMeasureSpec(crossSpec, padCross + marginCross, vertical ? lp.width : lp.height);
                measureChild(child, vertical, childMain, childCross);
                used += largest + (vertical ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin);
            }
        }
        // resolveSize fits content plus padding to the spec: the spec size when EXACTLY, at most
        // that size when AT_MOST, and the content size when UNSPECIFIED.
        int main = View.resolveSize(used + padMain, mainSpec);
        int cross = View.resolveSize(maxCross + padCross, crossSpec);
        measuredWidth = vertical ? cross : main;
        measuredHeight = vertical ? main : cross;
    }

    /**
     * Puts the main and cross specs back in width, height order for the child.
     */
    private static void measureChild(IView child, boolean vertical, int mainSpec, int crossSpec) {
        if (vertical) {
            child.measure(crossSpec, mainSpec);
        } else {
            child.measure(mainSpec, crossSpec);
        }
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        // Treats every layout request as changed.
        layout(true, l, t, r, b);
    }

    /**
     * Coordinates are those of the hosting view group, so children are placed from l and t plus
     * padding. Children keep their measured sizes, and r and b don't change them.
     */
    public void layout(boolean changed, int l, int t, int r, int b) {
        boolean vertical = orientation == LinearLayout.VERTICAL;
        int x = l + paddingLeft;
        int y = t + paddingTop;
        for (IView child : children) {
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            ViewGroup.MarginLayoutParams lp = margins(child);
            int childLeft = x + lp.leftMargin;
            int childTop = y + lp.topMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            // Only the main-axis cursor moves on, past the child and its trailing margin; the
            // cross position stays at the padding edge.
            if (vertical) {
                y = childTop + child.getMeasuredHeight() + lp.bottomMargin;
            } else {
                x = childLeft + child.getMeasuredWidth() + lp.rightMargin;
            }
        }
    }
}
