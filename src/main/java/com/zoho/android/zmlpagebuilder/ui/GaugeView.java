/*
 * Draws a half-circle gauge from a ZCPageGauge's values. onMeasure sizes the view, and onDraw
 * paints five layers in order on one centre and radius: the track, the filled part, the range
 * band, the target tick and the labels. angleOf converts the progress, range and target values to
 * degrees on the same 0 to 180 scale, so all the layers line up. The two Paint objects are reused
 * on each draw, and each step sets its own width and colour first.
 */
package com.zoho.android.zmlpagebuilder.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import com.zoho.android.zmlpagebuilder.util.ZMLUtil;
import com.zoho.android.zmlpagebuilder.zmlobjects.GaugeRange;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageGauge;

/**
 * Draws a gauge plainly: a half circle from 0 to the maximum, its ranges as a thin outer band,
 * the part up to the progress value filled, the target as a tick, and the value in the middle.
 */
public class GaugeView extends View {

    /**
     * Source of every value, colour and text style drawn; onDraw reads it again on each draw.
     */
    private final ZCPageGauge gauge;
    /**
     * Colour of the filled arc when the gauge's filled colour is 0.
     */
    private final int fallbackColor;
    /**
     * Stroke paint shared by the track, fill, range band and target tick.
     */
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GaugeView(Context context, ZCPageGauge gauge, int fallbackColor) {
        super(context);
        this.gauge = gauge;
        this.fallbackColor = fallbackColor;
        arcPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Caps the width at 260 dp. The height is half the width, for the half circle, plus 28 dp
        // for the labels below it. For example, 400 dp offered gives 260 by 158 dp before
        // resolveSize applies the specs.
        int width = Math.min(MeasureSpec.getSize(widthMeasureSpec), ZMLUtil.dp2px(260));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(width / 2 + ZMLUtil.dp2px(28), heightMeasureSpec));
    }

    private float angleOf(double value) {
        // A maximum of 0 or less is replaced by 100, so the division is never by zero. The value
        // is clamped to 0..max and scaled to 0..180 degrees: with max 200, a value of 50 gives 45
        // and 250 gives 180.
        double max = gauge.getMaximumValue() <= 0 ? 100 : gauge.getMaximumValue();
        return (float) (180 * Math.max(0, Math.min(value, max)) / max);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ZMLUtil.dp2px(18);
        // Leaves room for the stroke around the arc and for 28 dp of labels below the centre. cy =
        // radius + stroke puts the oval's top at stroke, so the stroke's outer edge lies stroke/2
        // from the view's top.
        float radius = Math.min(getWidth() / 2f, getHeight() - ZMLUtil.dp2px(28)) - stroke;
        float cx = getWidth() / 2f;
        float cy = radius + stroke;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(gauge.getNonFilledColor() != 0 ? gauge.getNonFilledColor() : Color.rgb(224, 224, 224));
        // Start angle 180 is the left end, and a 180-degree clockwise sweep runs over the top to
        // the right end.
        canvas.drawArc(oval, 180, 180, false, arcPaint);
        arcPaint.setColor(gauge.getFilledColor() != 0 ? gauge.getFilledColor() : fallbackColor);
        // Same start as the track, so a progress at or above the maximum fills the whole track.
        canvas.drawArc(oval, 180, angleOf(gauge.getProgressValue()), false, arcPaint);
        if (gauge.getRanges() != null) {
            float band = ZMLUtil.dp2px(4);
            // The band's oval sits beyond the track's outer edge by the band width, so ranges form
            // a thin outer ring.
            RectF outer = new RectF(oval.left - stroke / 2 - band, oval.top - stroke / 2 - band, oval.right + stroke / 2 + band, oval.bottom + stroke / 2 + band);
            arcPaint.setStrokeWidth(band);
            for (GaugeRange range : gauge.getRanges()) {
                arcPaint.setColor(range.getColor());
                // Both range ends go through angleOf, so ranges beyond 0..max are clamped to the
                // track's ends.
                canvas.drawArc(outer, 180 + angleOf(range.getFromValue()), angleOf(range.getToValue()) - angleOf(range.getFromValue()), false, arcPaint);
            }
        }
        // A target of 0 or less draws no tick; otherwise its angle is turned into radians for cos
        // and sin.
        if (gauge.getTargetValue() > 0) {
            double angle = Math.toRadians(180 + angleOf(gauge.getTargetValue()));
            arcPaint.setStrokeWidth(ZMLUtil.dp2px(3));
            arcPaint.setColor(gauge.getTargetMarkerColor());
            // The tick runs along that angle from the track stroke's inner edge to its outer edge.
            canvas.drawLine(cx + (float) Math.cos(angle) * (radius - stroke / 2), cy + (float) Math.sin(angle) * (radius - stroke / 2),
                    cx + (float) Math.cos(angle) * (radius + stroke / 2), cy + (float) Math.sin(angle) * (radius + stroke / 2), arcPaint);
        }
        // A non-empty progress value string is shown as given; otherwise the number is formatted
        // with ChartView.format.
        String value = TextUtils.isEmpty(gauge.getProgressValueString()) ? ChartView.format(gauge.getProgressValue()) : gauge.getProgressValueString();
        textPaint.setColor(gauge.getProgressValueStyle().getTextColor());
        // The value text is 6 larger than its style's size, so "medium" (14) gives 20, converted
        // with dp2px.
        textPaint.setTextSize(ZMLUtil.dp2px(ZMLUtil.getTextSizeFromEnum(gauge.getProgressValueStyle().getTextSize()) + 6));
        canvas.drawText(value, cx, cy, textPaint);
        textPaint.setColor(gauge.getMinMaxValueStyle().getTextColor());
        textPaint.setTextSize(ZMLUtil.dp2px(ZMLUtil.getTextSizeFromEnum(gauge.getMinMaxValueStyle().getTextSize())));
        // The minimum and maximum labels sit 18 dp below the centre, under the track's two ends;
        // the minimum label always reads 0.
        canvas.drawText("0", cx - radius, cy + ZMLUtil.dp2px(18), textPaint);
        canvas.drawText(ChartView.format(gauge.getMaximumValue()), cx + radius, cy + ZMLUtil.dp2px(18), textPaint);
    }
}
