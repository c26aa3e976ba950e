/*
 * A row container for record listings that can paint a rounded border around its own bounds. A
 * caller turns the border on with setBorderEnabled, which also creates the paint and rectangle,
 * and tunes colour, width and corner radius through the setters. onDraw reads these fields every
 * time the view draws. The defaults are width 1, no rounding and colour 0, with the border off.
 * getRecordItemViewParams supplies layout params that place a child to the right of the left
 * panel.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class RecordListingItemView extends RelativeLayout {

	private RectF borderRect;
	private Paint borderPaint;
	
	private View recordItemView;

	private int borderWidth = 1;
	private int borderCornerRadius = 0;
	private int borderColor = 0;
	private boolean isBorderEnabled = false;
	private Path maskPath = new Path();

	public RecordListingItemView(Context context) {
		this(context, null);
		init();
	}

	public RecordListingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RecordListingItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A ViewGroup skips onDraw by default. Clearing the will-not-draw flag is what lets the border
	 * be painted.
	 */
	private void init() {
		this.setWillNotDraw(false);
	}

	/**
	 * The setters only store values and nothing here invalidates the view, so a change shows on
	 * the next redraw.
	 */
	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	public void setBorderCornerRadius(int borderCornerRadius) {
		this.borderCornerRadius = borderCornerRadius;
	}

	/**
	 * The params give full width and wrapped height, anchored right of the view with id
	 * leftpanel_layout.
	 */
	public RelativeLayout.LayoutParams getRecordItemViewParams() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.leftpanel_layout);
		return layoutParams;
	}

	public View getRecordItemView() {
		return this.recordItemView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// isBorderEnabled can only become true through setBorderEnabled, which allocates
		// borderPaint and borderRect first, so neither is null here.
		if (isBorderEnabled) {
			borderPaint.setColor(borderColor);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(borderWidth);
			// The stroke is centred on the rectangle's edge, so the rectangle is inset by half the
			// width to keep the stroke inside the view. For example, a width of 3 gives halfBorder
			// 1 by integer division, so the rectangle runs from 1 to the width or height minus 1.
			int halfBorder = borderWidth / 2;
			borderRect.top = borderRect.left = halfBorder;
			borderRect.right = getWidth() - halfBorder;
			borderRect.bottom = getHeight() - halfBorder;
			canvas.drawRoundRect(borderRect, borderCornerRadius,
					borderCornerRadius, borderPaint);
		}
	}

	public void setBorderEnabled(boolean enabled) {
		isBorderEnabled = enabled;
		// The first call allocates the paint and rectangle, whichever value is passed. Later calls
		// only change the flag.
		if (borderPaint == null) {
			borderRect = new RectF();
			borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}
	}

	@Override
	public void setId(int id) {
		super.setId(id);
	}

	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
	}
}
