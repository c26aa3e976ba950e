package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Triangle that points from a dropdown popup to its field. The view with the id
 * Down_Popup_TooltipArrow sits under the list and points down; any other points up.
 */
public class CustomTooltipArrowView extends View {

    private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrowPath = new Path();
    private boolean setShadowForView = false;

    public CustomTooltipArrowView(Context context) {
        super(context);
        arrowPaint.setColor(Color.WHITE);
    }

    public CustomTooltipArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arrowPaint.setColor(Color.WHITE);
    }

    public CustomTooltipArrowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        arrowPaint.setColor(Color.WHITE);
    }

    public void setFillColorArrow(int fillColor) {
        arrowPaint.setColor(fillColor);
        invalidate();
    }

    public void setSetShadowForView(boolean setShadowForView) {
        this.setShadowForView = setShadowForView;
        float density = getResources().getDisplayMetrics().density;
        if (setShadowForView) {
            arrowPaint.setShadowLayer(2 * density, 0, density, 0x40000000);
            // A shadow layer on a path is drawn only in software.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        } else {
            arrowPaint.clearShadowLayer();
            setLayerType(LAYER_TYPE_NONE, null);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The shadow needs room at the sides and at the tip.
        float inset = setShadowForView ? 2 * getResources().getDisplayMetrics().density : 0;
        arrowPath.reset();
        if (getId() == R.id.Down_Popup_TooltipArrow) {
            arrowPath.moveTo(inset, 0);
            arrowPath.lineTo(width - inset, 0);
            arrowPath.lineTo(width / 2f, height - inset);
        } else {
            arrowPath.moveTo(inset, height);
            arrowPath.lineTo(width - inset, height);
            arrowPath.lineTo(width / 2f, inset);
        }
        arrowPath.close();
        canvas.drawPath(arrowPath, arrowPaint);
    }
}
