/*
 * Draws a progress indicator either as an arc ("curved") or as a horizontal bar ("straight"),
 * chosen by barType. Each mode has a track in the outer color, a filled part in the inner color,
 * number labels and a short marker line at the current value. The setters only store values or
 * recolor and resize the shared Paint objects. onMeasure fixes the view size from barType and
 * onDraw reads the same fields, so barType must be set before the view is measured or drawn. In
 * curved mode progress values are sweep angles in degrees from 180 (the left side), while straight
 * mode maps currentProgress against a scale of 100.
 */
package com.zoho.android.zmlpagebuilder.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class CustomProgressView extends View {

    private Paint outerPaint;
    private Paint innerPaint;
    private Paint markerPaint;
    private Paint markerTextPaint;
    private int innerColor;
    private int outerColor;
    /**
     * Becomes the stroke width of both bars once set, replacing the 30dp default from initialize,
     * and is part of the straight-mode height.
     */
    private int barHeight;
    private String barType;
    /**
     * Only curved mode uses this: it is both the sweep angle in degrees of the track and the
     * number shown at its end.
     */
    private int maxProgress;
    private int currentProgress;
    /**
     * The drawings inset by twice this value on each side.
     */
    private int paddingVal;
    /**
     * Ten density-independent pixels converted to pixels; the base unit for strokes, text size and
     * marker length.
     */
    private int dpVal10;
    private int markerLineWidth;

    public CustomProgressView(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        // Computed first because every size below derives from it: at density 2.0 it is 20 px,
        // giving 60 px bar strokes, 20 px text and 6 px marker strokes (20 / 3 in integer
        // division).
        dpVal10 = getDPValue("10");
        outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeWidth(dpVal10 * 3);

        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setStrokeWidth(dpVal10 * 3);

        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setStrokeWidth(dpVal10 / 3);

        markerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerTextPaint.setStyle(Paint.Style.FILL);
        markerTextPaint.setStrokeWidth(dpVal10 / 3);
        markerTextPaint.setTextSize(dpVal10);
        markerTextPaint.setTextAlign(Paint.Align.CENTER);

        markerLineWidth = dpVal10;
    }

    /**
     * Returns the x of a point at the given angle on a circle around the view centre; cx is the
     * full width and is halved here. Example: radius 100, cx 400, angle 0 gives 300, and onDraw
     * mirrors it to 400 - 300 = 100, so the label sits at 180 + angle degrees, matching where the
     * arc starts and ends.
     */
    private double getAngleX(int radius, int cx, int angle) {
        return cx / 2 + radius * Math.cos(angle * Math.PI / 180);
    }

    /**
     * Y counterpart of getAngleX; onDraw mirrors it the same way (cy minus the result) so labels
     * follow the clockwise sweep from the left.
     */
    private double getAngleY(int radius, int cy, int angle) {
        return cy / 2 + radius * Math.sin(angle * Math.PI / 180);
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        int cx = canvas.getWidth();
        int cy = canvas.getHeight();

        if (barType.equals("curved")) {
            // Labels sit 2.5 * dpVal10 inside the arc's path. Example: width 400, paddingVal 10,
            // dpVal10 20 gives (400 - 40) / 2 - 50 = 130, while the arc itself has radius 180.
            int radius = ((cx - paddingVal * 4) / 2) - (int) (dpVal10 * 2.5);
            // onMeasure makes curved views square, so this rectangle yields a circular arc.
            RectF rectF = new RectF(paddingVal * 2, paddingVal * 2, cx - paddingVal * 2, cy - paddingVal * 2);
            //Outer progress bar
            canvas.drawArc(rectF, 180, maxProgress, false, outerPaint);
            //Inner progress bar
            canvas.drawArc(rectF, 180, currentProgress, false, innerPaint);
            //Marker(text) placed at 0 degree
            canvas.drawText("0", cx - (int)getAngleX(radius, cx, 0), cy - (int)getAngleY(radius, cy, 0), markerTextPaint);
            //Marker(text) placed at max progress
            canvas.drawText(String.valueOf(maxProgress), cx - (int)getAngleX(radius, cx, maxProgress), cy - (int)getAngleY(radius, cy, maxProgress), markerTextPaint);
            //Marker(text) placed at current progress
            canvas.drawText(String.valueOf(currentProgress), cx - (int)getAngleX(radius, cx, currentProgress), cy - (int)getAngleY(radius, cy, currentProgress), markerTextPaint);
            //Marker(line) placed at current progress
            canvas.rotate(currentProgress, cx / 2, cy / 2);
            // The canvas is rotated by currentProgress around the centre, so this horizontal
            // segment, which crosses the arc path at its left edge (the 180-degree start), lands
            // at the current angle. It is drawn last because the rotation stays in effect for the
            // rest of this call.
            canvas.drawLine(paddingVal * 2 + markerLineWidth, cy / 2, paddingVal * 2 - markerLineWidth, cy / 2, markerPaint);
        }
        else if (barType.equals("straight")) {
            //Draw progress bar
            canvas.drawLine(paddingVal * 2, paddingVal + (barHeight / 2), cx - paddingVal * 2, paddingVal + (barHeight / 2), outerPaint);
            //Marker text - 0
            int markerPosX = (int) (paddingVal * 2 + ((cx - paddingVal * 4) * (currentProgress / 100f)));
            // markerPosX maps currentProgress linearly across the bar between the insets, e.g.
            // width 400, paddingVal 10, progress 25 gives 20 + 360 * 0.25 = 110. The value is not
            // clamped to 0..100. All labels share the baseline cy - dpVal10, in the bottom band
            // that onMeasure reserves.
            canvas.drawText("0", paddingVal * 2, cy - dpVal10, markerTextPaint);
            //Marker text - Current Progress
            canvas.drawText(String.valueOf(currentProgress), markerPosX, cy - dpVal10, markerTextPaint);
            //Marker text - 100
            canvas.drawText("100", cx - paddingVal * 2, cy - dpVal10, markerTextPaint);
            //Inner bar
            canvas.drawLine(paddingVal * 2, paddingVal + (barHeight / 2), markerPosX, paddingVal + (barHeight / 2), innerPaint);
            //Marker line
            canvas.drawLine(markerPosX, paddingVal + (barHeight / 2) + markerLineWidth, markerPosX, paddingVal + (barHeight / 2) - markerLineWidth, markerPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both branches use EXACTLY, so the parent's constraints are replaced: curved is a fixed
        // 200dp square. Straight is 200dp wide and barHeight + 2 * paddingVal + 2 * dpVal10 tall,
        // which leaves room for the labels under the bar. Any other barType keeps the incoming
        // specs.
        if (barType.equals("curved")) {
            int newWidth = getDPValue("200");
            int newHeight = getDPValue("200");
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
        }
        else if (barType.equals("straight")) {
            int newWidth = getDPValue("200");
            int newHeight = barHeight + (paddingVal * 2) + (dpVal10 * 2);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Strips everything except digits and dots, then multiplies by the display density and
     * truncates, e.g. "10" at density 2.75 gives 27. Text that still does not parse throws
     * NumberFormatException, which is caught, and the method returns 0.
     */
    private int getDPValue(String size) {
        try {
            size = size.replaceAll("[^\\d.]", "");
            float scale = getResources().getDisplayMetrics().density;
            return (int) (scale * Double.parseDouble(size));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getInnerColor() {
        return innerColor;
    }

    /**
     * Labels and the marker line share the inner color, so changing it recolors all of them.
     */
    public void setInnerColor(int innerColor) {
        this.innerColor = innerColor;
        innerPaint.setColor(this.innerColor);
        markerTextPaint.setColor(this.innerColor);
        markerPaint.setColor(this.innerColor);
    }

    public int getBarHeight() {
        return barHeight;
    }

    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
        innerPaint.setStrokeWidth(barHeight);
        outerPaint.setStrokeWidth(barHeight);
    }

    public int getOuterColor() {
        return outerColor;
    }

    public void setOuterColor(int outerColor) {
        this.outerColor = outerColor;
        outerPaint.setColor(this.outerColor);
    }

    public String getBarType() {
        return barType;
    }

    /**
     * Only "curved" and "straight" are drawn and sized. None of the setters calls invalidate() or
     * requestLayout(), so new values appear on the next measure or draw.
     */
    public void setBarType(String barType) {
        this.barType = barType;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    public int getPaddingVal() {
        return paddingVal;
    }

    public void setPaddingVal(int paddingVal) {
        this.paddingVal = paddingVal;
    }

}
