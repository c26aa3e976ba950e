/*
 * Adds room after each row and paints the divider into it. getItemOffsets reserves the divider's
 * full size after every row, the adapter's last included, while onDraw skips the last row. onDraw
 * visits the rows attached now and passes each one's child index, not its adapter position, to
 * canDrawDivider and drawDivider. drawDivider sizes one shared Rect, lets changeBounds adjust it,
 * then hands it to the drawable.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the divider drawable after every row but the adapter's last one: below the row in a
 * vertical list, to its right in a horizontal one. Subclasses that set hasCustomDividers move each
 * divider in changeBounds, and canDrawDivider may skip one.
 */
public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int orientation;
    /**
     * Stays false until setHasCustomDividers(true), so changeBounds is never called by default.
     */
    private boolean hasCustomDividers = false;
    /**
     * One Rect is reset for every divider in a pass, so changeBounds edits it in place and its
     * values only last until the next divider is drawn.
     */
    private final Rect bounds = new Rect();

    public RecyclerViewItemDecoration(Context context, int orientation, Drawable divider) {
        this.orientation = orientation;
        this.divider = divider;
    }

    public void setHasCustomDividers(boolean hasCustomDividers) {
        this.hasCustomDividers = hasCustomDividers;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Only the bottom is offset. With a divider 2px high, each row gets 2px of space under
            // it and the next row starts 2px lower.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // With no adapter, or an empty one, this comes out as -1.
        int lastAdapterPosition = parent.getAdapter() == null ? -1 : parent.getAdapter().getItemCount() - 1;
        for (int index = 0; index < parent.getChildCount(); index++) {
            View child = parent.getChildAt(index);
            if (parent.getChildAdapterPosition(child) != lastAdapterPosition && canDrawDivider(divider, child, parent, index)) {
                drawDivider(c, parent, child, index);
            }
        }
    }

    /**
     * Draws the divider that follows child, the view at dividerIndex among the list's children.
     */
    protected void drawDivider(Canvas c, RecyclerView parent, View child, int dividerIndex) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Adding the row's translation keeps the divider under a row that an animation has
            // moved.
            int top = child.getBottom() + Math.round(child.getTranslationY());
            bounds.set(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
        } else {
            int left = child.getRight() + Math.round(child.getTranslationX());
            bounds.set(left, parent.getPaddingTop(), left + divider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
        }
        if (hasCustomDividers) {
            changeBounds(child, dividerIndex, parent, bounds);
        }
        divider.setBounds(bounds);
        divider.draw(c);
    }

    /**
     * Does nothing here; subclasses may move or resize bounds, which is then drawn as is.
     */
    protected void changeBounds(View view, int dividerIndex, RecyclerView parent, Rect bounds) {
    }

    protected boolean canDrawDivider(Drawable divider, View itemView, RecyclerView parent, int dividerIndex) {
        return true;
    }

    protected boolean canScrollVertically(RecyclerView parent) {
        return parent.canScrollVertically(-1) || parent.canScrollVertically(1);
    }
}
