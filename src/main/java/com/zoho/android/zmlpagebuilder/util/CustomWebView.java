/*
 * A WebView that works with an enclosing NestedScrollView. On touch-down it stops that ancestor
 * from intercepting, so the page scrolls first. When the page reaches its vertical limit it drops
 * its own handling of the gesture and lets the ancestor intercept again. The ancestor lookup is
 * cached in nestedScrollParent for one gesture and cleared on up, cancel or a clamped overscroll.
 * The class also carries an initial-loading flag for callers and exposes the vertical scroll range
 * and extent.
 */
package com.zoho.android.zmlpagebuilder.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.WebView;

import androidx.core.widget.NestedScrollView;

public class CustomWebView extends WebView {
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean isInitialLoadingFinished = false;
    /**
     * Set when a vertical overscroll is clamped; the next onTouchEvent drops that event and clears
     * the flag.
     */
    private boolean isYAxisClamped = false;
    private ViewParent nestedScrollParent = null;
    private boolean isNestedParentSearchTriggered = false;

    public CustomWebView(Context context) {
        this(context, null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        this(context, attrs,android.R.attr.webViewStyle);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setInitialLoadingFinished(boolean initialLoadingFinished) {
        isInitialLoadingFinished = initialLoadingFinished;
    }

    public boolean isInitialLoadingFinished() {
        return isInitialLoadingFinished;
    }

    /* This overcomes overscroll if have another nested scroll parent. */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // clampedY means the page has reached its top or bottom. Releasing the ancestor here lets
        // the NestedScrollView take over the rest of the drag.
        if (clampedY && hasNestedScrollParent()) {
            isYAxisClamped = true;
            resetAndFinishTouch();
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (hasNestedScrollParent()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Each gesture starts unclamped. Because the previous gesture's reset cleared
                    // the cache, the check above looks up the ancestor again at touch-down.
                    isYAxisClamped = false;
                    nestedScrollParent.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    resetAndFinishTouch();
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isYAxisClamped) {
            // The event is rewritten to ACTION_CANCEL and the method returns false without calling
            // super, so the WebView skips one event per clamp.
            event.setAction(MotionEvent.ACTION_CANCEL);
            isYAxisClamped = false;
            return false;
        }
        return super.onTouchEvent(event);
    }

    /* Resets appropriate flags and re-allow parent to intercept touch event. */
    private void resetAndFinishTouch() {
            // Clearing this flag makes the next hasNestedScrollParent walk the ancestors again, so
            // hierarchy changes between gestures are picked up.
            isNestedParentSearchTriggered = false;
        if (nestedScrollParent != null) {
            nestedScrollParent.requestDisallowInterceptTouchEvent(false);
            nestedScrollParent = null;
        }
    }

    /**
     * Walks up to the nearest NestedScrollView ancestor. The result, including "none found", is
     * cached until resetAndFinishTouch runs.
     */
    private boolean hasNestedScrollParent() {
        if (isNestedParentSearchTriggered) {
            return nestedScrollParent != null;
        }
        isNestedParentSearchTriggered = true;
        ViewParent parent = getParent();
        while (null != parent) {
            if (parent instanceof NestedScrollView) {
                nestedScrollParent = parent;
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    /**
     * computeVerticalScrollRange and computeVerticalScrollExtent are protected in View. These
     * wrappers expose the total content height and the visible height, and their difference is the
     * largest scroll offset.
     */
    public int getScrollRange() {
        int scrollRange = 0;
        scrollRange = computeVerticalScrollRange();
        return scrollRange;
    }

    public int getVerticalScrollExtent(){
        return computeVerticalScrollExtent();
    }
}
