/*
 * Records where each touch began. While the flag is on, it declines to intercept a move that has
 * gone sideways farther than the touch slop and farther than vertically, so the child under the
 * finger keeps the gesture. Otherwise NestedScrollView decides as usual. The flag is off by
 * default.
 */
package com.zoho.android.zmlpagebuilder.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

/**
 * Vertical scroll view that, when asked to, leaves a mostly horizontal drag to its children (for
 * example a horizontally scrolling table) instead of taking it over as a vertical scroll.
 */
public class CustomNestedScrollView extends NestedScrollView {

	private boolean needToAvoidHorizontalScroll = false;
	private float downX;
	private float downY;
	/**
	 * The scaled system distance a finger must travel before a move counts as a drag.
	 */
	private final int touchSlop;

	public CustomNestedScrollView(Context context) {
		this(context, null);
	}

	public CustomNestedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public CustomNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setNeedToAvoidHorizontalScroll(boolean needToAvoidHorizontalScroll) {
		this.needToAvoidHorizontalScroll = needToAvoidHorizontalScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (needToAvoidHorizontalScroll) {
			// The down position is recorded, and the event still goes on to the superclass below.
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				downX = ev.getX();
				downY = ev.getY();
			} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
				float xDiff = Math.abs(ev.getX() - downX);
				float yDiff = Math.abs(ev.getY() - downY);
				// With a slop of 8 px, a move 20 px across and 5 px down is left to the child.
				if (xDiff > touchSlop && xDiff > yDiff) {
					return false;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
