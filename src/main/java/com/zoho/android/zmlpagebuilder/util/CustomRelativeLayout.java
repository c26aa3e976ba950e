/*
 * A PercentRelativeLayout that draws its own border and clips its content to rounded corners.
 * onDraw picks the shape: an oval when the corner radius is half the width of a square view, a
 * rounded rectangle for other positive radii, a full rectangle when one border color is set, or
 * else a separate line for each side color that is nonzero. setCornerRadius sets up clipping
 * through an outline provider on Lollipop and later, or builds a corner mask path on older
 * versions. The layout also reports a left offset added up through nested instances of itself. It
 * passes configuration changes to a listener on a later pass of the UI message queue.
 */
package com.zoho.android.zmlpagebuilder.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.zoho.android.zmlpagebuilder.ui.IView;

@SuppressLint("NewApi")
public class CustomRelativeLayout extends PercentRelativeLayout implements IView {
	
	private int cornerRadius;
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private static final PorterDuffXfermode CLEAR_MODE = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	private int borderWidth;
	/**
	 * Zero counts as unset: a nonzero borderColor takes precedence over the per-side colors, and a
	 * side with color 0 is skipped.
	 */
	private int borderColor = 0;
	private int borderLeftColor = 0;
	private int borderTopColor = 0;
	private int borderRightColor = 0;
	private int borderBottomColor = 0;
	/**
	 * Only stored and returned by the toolbar accessors below.
	 */
	private int measuredWidthForToolbar = 0;
	private boolean isManualOnMeasureSpecValues = false;
	private Path cornersMask = new Path();
	private CustomLinearLayout.OnConfigurationChangeListener onConfigurationChangeListener;

	public CustomRelativeLayout(Context context) {
		super(context);
		// ViewGroups skip onDraw by default; without this call no border would be drawn.
		setWillNotDraw(false);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setWillNotDraw(false);
	}
	
	@Override
	public void onDraw(Canvas canvas){
		super.onDraw(canvas);
		// The paint is reset on every draw because the per-side branch leaves it set to the last
		// side's color.
		borderPaint.setColor(borderColor);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
		int width = this.getWidth();
		int height = this.getHeight();
	
		// Strokes are centred on their path, so each shape is inset by half the border width to
		// keep the stroke inside the view: borderWidth 4 on 100x100 draws from 2 to 98. The corner
		// radius shrinks by the same half-width so the stroke follows the clip outline.
		if(cornerRadius>0) {
			// Requires an exact match after integer division: 100x100 with radius 50 draws an
			// oval, while radius 49 draws a rounded rectangle.
			if (cornerRadius == width / 2 && width == height) {
				canvas.drawOval(borderWidth / 2, borderWidth / 2, width - borderWidth / 2, height - borderWidth / 2, borderPaint);
			} else {
				canvas.drawRoundRect(borderWidth / 2, borderWidth / 2, width - borderWidth / 2, height - borderWidth / 2, cornerRadius - borderWidth / 2, cornerRadius - borderWidth / 2, borderPaint);
			}
		} else{
			if(borderColor != 0){
				canvas.drawRect(borderWidth / 2, borderWidth / 2, width - borderWidth / 2, height - borderWidth / 2, borderPaint);
			} else {
				// Each side line spans the full width or height, so adjacent sides overlap at the
				// corners; later sides paint over earlier ones, and the bottom is drawn last.
				if (borderLeftColor != 0) {
					borderPaint.setColor(borderLeftColor);
					canvas.drawLine(borderWidth / 2, height, borderWidth / 2, 0, borderPaint);
				}
				if (borderTopColor != 0) {
					borderPaint.setColor(borderTopColor);
					canvas.drawLine(0, borderWidth / 2, width, borderWidth / 2, borderPaint);
				}
				if (borderRightColor != 0) {
					borderPaint.setColor(borderRightColor);
					canvas.drawLine(width - borderWidth / 2, height, width - borderWidth / 2, 0, borderPaint);
				}
				if (borderBottomColor != 0) {
					borderPaint.setColor(borderBottomColor);
					canvas.drawLine(0, height - borderWidth / 2, width, height - borderWidth / 2, borderPaint);
				}
			}
		}
	}
	
	public int getCornerRadius() {
		return cornerRadius;
	}

	public void setBorderWidth(int borderWidth){
		this.borderWidth = borderWidth;
	}

	public void setBorderColor(int borderColor){
		this.borderColor = borderColor;
	}

	public void setBorderLeftColor(int borderLeftColor){
		this.borderLeftColor = borderLeftColor;
	}

	public void setBorderTopColor(int borderTopColor){
		this.borderTopColor = borderTopColor;
	}

	public void setBorderRightColor(int borderRightColor){
		this.borderRightColor = borderRightColor;
	}

	public void setBorderBottomColor(int borderBottomColor){
		this.borderBottomColor = borderBottomColor;
	}

	public void setCornerRadius(int cornerRadius) {
		this.cornerRadius = cornerRadius;
		// On versions before Lollipop the mask path takes getWidth() and getHeight() at the moment
		// of this call, so its size does not follow later resizes.
		initCorners();
	}

	private void initCorners() {
		if(cornerRadius > 0){
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				setClipToOutline(true);
				// The framework asks this provider for the outline each time the outline is
				// invalidated, and it reads the current size, so the rounded clip follows resizes.
				// setClipToOutline(true) clips the background and children to that outline.
				setOutlineProvider(new ViewOutlineProvider() {
					@TargetApi(Build.VERSION_CODES.LOLLIPOP)
					@Override
					public void getOutline(View view, Outline outline) {
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
							if(cornerRadius > 0){
								outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
							} else if(cornerRadius == ( getWidth() / 2) && getWidth() == getHeight()){
								outline.setOval(0, 0, view.getWidth(), view.getHeight());
							} else {
								outline.setRect(0, 0, view.getWidth(), view.getHeight());
							}
						}
					}
				});
			}else{
				cornersMask = new Path();
				cornersMask.addRoundRect(new RectF(0,0,getWidth(),getHeight()),cornerRadius,cornerRadius, Path.Direction.CW);
				cornersMask.setFillType(Path.FillType.INVERSE_WINDING);
			}
		}else{
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					// A radius of zero or less restores a rectangle outline; clip-to-outline stays
					// on, so any clipping matches the view bounds.
					setOutlineProvider(ViewOutlineProvider.BOUNDS);
				}
			}
		}
	}

	@Override
	public void setBackground(Drawable background) {
		// setBackgroundDrawable exists on every API level, unlike setBackground, which was added
		// in API 16.
		setBackgroundDrawable(background);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(isManualOnMeasureSpecValues){
			//do nothing
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public void setMesuredWidthForToolbar(int measuredWidth) {
		measuredWidthForToolbar = measuredWidth;
	}

	public void setIsThisLayoutIsToolbarTitleParentLayout(boolean isToolbarTitleParentLayout) {
		//nothing to do
	}

	public int getMeasuredWidthForToolbar() {
		return measuredWidthForToolbar;
	}

	/**
	 * Adds this view's left offset to the parent's value when the parent is a CustomRelativeLayout
	 * that reports something other than -1, e.g. parent 30 plus getLeft() 12 gives 42. Otherwise
	 * -1 is returned, and a -1 from any ancestor is passed on down the chain.
	 */
	public int getPositionLeftForToolbar() {
		int left = -1;
		if(getParent() instanceof CustomRelativeLayout) {
			int parentLeftForToolbar = ((CustomRelativeLayout) getParent()).getPositionLeftForToolbar();
			if (parentLeftForToolbar != -1) {
				left = getLeft() + parentLeftForToolbar;
			}
		}
		return left;
	}

	@Override
	protected void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(onConfigurationChangeListener != null) {
			// Posting delays the callback until the current configuration dispatch has returned;
			// newConfig is final so the Runnable can capture it.
			post(new Runnable() {
				@Override
				public void run() {
					onConfigurationChangeListener.onConfigurationChange(CustomRelativeLayout.this, newConfig);
				}
			});
		}
	}

	public void setOnConfigurationChangeListener(CustomLinearLayout.OnConfigurationChangeListener onConfigurationChangeListener){
		this.onConfigurationChangeListener = onConfigurationChangeListener;
	}
}
