/*
 * Hides a FloatingActionMenu's button once a touch-driven nested scroll has moved more than half
 * the menu's height in one direction, and shows it again after the same distance the other way.
 * onStartNestedScroll sets the threshold, onNestedScroll accumulates consumed vertical distance
 * and toggles the button, and onStopNestedScroll resets the running total.
 */
package com.zoho.android.zmlpagebuilder.util;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.github.clans.fab.FloatingActionMenu;

public class FloatingButtonBehaviour extends CoordinatorLayout.Behavior<FloatingActionMenu> {

    private int accumulator = 0;

    private int threshold = 0;

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionMenu child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        if (type == ViewCompat.TYPE_TOUCH) {
            int menuHeight = 0;
            // The threshold is half the first child's height, or half the whole menu's height if
            // it has no children. Only touch scrolls update it.
            if (child.getChildCount() > 0) {
                menuHeight = child.getChildAt(0).getHeight();
            } else {
                menuHeight = child.getHeight();
            }
            threshold = menuHeight / 2;
        }
        super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
        // Returning true accepts every nested scroll on any axis, so onNestedScroll is called for
        // all of them.
        return true;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionMenu child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        boolean scrollUp;
        boolean scrollDown;
        // Non-touch scroll types, such as flings, neither accumulate nor toggle the button.
        if (type == ViewCompat.TYPE_TOUCH) {
            // A negative product means the new delta's sign differs from the total. Example: with
            // threshold 28, deltas 10, 10, 10 reach 30 and hide the button, and a following -5
            // resets the total to 0 and then to -5.
            if (accumulator * dyConsumed < 0) { // If direction changed
                accumulator = 0; // Zero it
            }
            accumulator += dyConsumed; // Accumulate
            scrollUp = accumulator > threshold; // Compute
            scrollDown = accumulator < -threshold;

            if (scrollUp && !child.isMenuButtonHidden()) { // We've scrolled up and the child is still visible
                child.hideMenuButton(true);
            } else if (scrollDown && child.isMenuButtonHidden()) { // We've scrolled down and the child is NOT visible
                child.showMenuButton(true);
            }
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionMenu child, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        accumulator = 0; // Clear the accumulator
    }

}
