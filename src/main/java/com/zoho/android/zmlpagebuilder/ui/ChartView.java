/*
 * Renders a chart data set onto a Canvas, choosing between a pie or donut and grouped bars from a
 * type string that is lowercased once at construction. onMeasure takes the full offered width and
 * a 220dp height, subject to the parent's spec. onDraw returns early when there are no columns,
 * then hands off to one of two drawing paths. Both paths share one fill Paint and one text Paint,
 * and each path sets the text alignment it needs before drawing. colorOf supplies a color whenever
 * the data set or a series gives none, and format prints whole values without a decimal part.
 */
package com.zoho.android.zmlpagebuilder.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.zoho.android.zmlpagebuilder.util.ZMLUtil;
import com.zoho.android.zmlpagebuilder.zmlobjects.ChartColumnData;
import com.zoho.android.zmlpagebuilder.zmlobjects.ChartDataSet;
import com.zoho.android.zmlpagebuilder.zmlobjects.ChartSeries;

import java.util.List;

/**
 * Draws a chart's data set plainly: "pie" and "donut" as slices of the first series, any other
 * type as bars, one group per column with one bar per series, the column labels below and the
 * series names above.
 */
public class ChartView extends View {

    private final ChartDataSet dataSet;
    private final String chartType;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ChartView(Context context, ChartDataSet dataSet, String chartType) {
        super(context);
        this.dataSet = dataSet;
        // Lowercasing here makes the "pie" and "donut" checks in onDraw ignore case; a null type
        // becomes empty and so falls through to bars.
        this.chartType = chartType == null ? "" : chartType.toLowerCase();
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(ZMLUtil.dp2px(11));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // resolveSize returns 220dp unless the parent caps it with AT_MOST or fixes it with
        // EXACTLY.
        setMeasuredDimension(width, resolveSize(ZMLUtil.dp2px(220), heightMeasureSpec));
    }

    /**
     * Cycles through the data set's colors by index modulo their count, so with 3 colors index 4
     * gets entry 1. With no colors, the hue steps 67 degrees per index: index 2 gets hue 134, and
     * index 6 gets 402 % 360 = 42.
     */
    private int colorOf(int index) {
        List<Integer> colors = dataSet.getColors();
        if (colors != null && !colors.isEmpty()) {
            return colors.get(index % colors.size());
        }
        return Color.HSVToColor(new float[]{(index * 67) % 360, 0.6f, 0.85f});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<ChartColumnData> columns = dataSet.getColumnData();
        if (columns == null || columns.isEmpty()) {
            return;
        }
        int pad = ZMLUtil.dp2px(8);
        // One row of text plus padding, used to space legend lines and to reserve the label and
        // series-name rows.
        float lineHeight = textPaint.getTextSize() + pad;
        if (chartType.equals("pie") || chartType.equals("donut")) {
            drawPie(canvas, columns, pad, lineHeight);
        } else {
            drawBars(canvas, columns, pad, lineHeight);
        }
    }

    private void drawPie(Canvas canvas, List<ChartColumnData> columns, int pad, float lineHeight) {
        double total = 0;
        for (ChartColumnData column : columns) {
            // Only the first value of each column counts toward the pie; a column with no values
            // adds 0.
            total += column.getValues().isEmpty() ? 0 : column.getValues().get(0);
        }
        // The diameter is capped at half the width so the legend fits to the right, and at the
        // height minus padding on both sides.
        float size = Math.min(getWidth() / 2f, getHeight() - 2 * pad);
        RectF oval = new RectF(pad, pad, pad + size, pad + size);
        // -90 degrees starts the first slice at twelve o'clock, and slices proceed clockwise.
        float start = -90;
        for (int i = 0; i < columns.size(); i++) {
            double value = columns.get(i).getValues().isEmpty() ? 0 : columns.get(i).getValues().get(0);
            // Values 1 and 3 give a total of 4 and sweeps of 90 and 270. When the total is 0,
            // every sweep is 0 and no slice is visible.
            float sweep = total > 0 ? (float) (value * 360 / total) : 0;
            paint.setColor(colorOf(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
            // legend: one line per column to the right of the pie
            float y = pad + lineHeight * (i + 1);
            // Because paint still holds the slice color, the swatch matches its slice; the
            // swatch's bottom sits on the text baseline.
            canvas.drawRect(size + 3 * pad, y - textPaint.getTextSize(), size + 3 * pad + textPaint.getTextSize(), y, paint);
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(columns.get(i).getLabel() + " (" + format(value) + ")", size + 4 * pad + textPaint.getTextSize(), y, textPaint);
        }
        if (chartType.equals("donut")) {
            paint.setColor(Color.WHITE);
            // A white disc of radius size/4, half the pie's radius, covers the center to make the
            // ring.
            canvas.drawCircle(oval.centerX(), oval.centerY(), size / 4, paint);
        }
    }

    private void drawBars(Canvas canvas, List<ChartColumnData> columns, int pad, float lineHeight) {
        List<ChartSeries> series = dataSet.getChartSeries();
        int seriesCount = 1;
        double max = 0;
        for (ChartColumnData column : columns) {
            // seriesCount is the longest column's value count and never less than 1, so the
            // barWidth division always has a nonzero divisor.
            seriesCount = Math.max(seriesCount, column.getValues().size());
            for (Double value : column.getValues()) {
                // max starts at 0, so it only grows for positive values.
                max = Math.max(max, value);
            }
        }
        float top = pad + lineHeight;
        float bottom = getHeight() - lineHeight;
        float groupWidth = (getWidth() - 2f * pad) / columns.size();
        // Bars fill 70% of each group and groupLeft leaves a 15% margin on each side; with a 100px
        // group and 2 series, each bar is 35px wide.
        float barWidth = groupWidth * 0.7f / seriesCount;
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int c = 0; c < columns.size(); c++) {
            float groupLeft = pad + c * groupWidth + groupWidth * 0.15f;
            List<Double> values = columns.get(c).getValues();
            for (int s = 0; s < values.size(); s++) {
                // Bar height is proportional to value / max, so a value of half the max reaches
                // midway between top and bottom.
                float barTop = max > 0 ? (float) (bottom - (bottom - top) * values.get(s) / max) : bottom;
                // Uses the series color when a series exists at that index, and otherwise falls
                // back to colorOf.
                paint.setColor(series != null && s < series.size() ? series.get(s).getColor() : colorOf(s));
                canvas.drawRect(groupLeft + s * barWidth, barTop, groupLeft + (s + 1) * barWidth, bottom, paint);
            }
            // Centers the label under its group, with the baseline half a pad above the bottom
            // edge.
            canvas.drawText(columns.get(c).getLabel(), pad + c * groupWidth + groupWidth / 2, getHeight() - pad / 2f, textPaint);
        }
        paint.setColor(Color.GRAY);
        canvas.drawLine(pad, bottom, getWidth() - pad, bottom, paint);
        // series names along the top
        if (series != null) {
            float x = pad;
            textPaint.setTextAlign(Paint.Align.LEFT);
            for (ChartSeries chartSeries : series) {
                paint.setColor(chartSeries.getColor());
                canvas.drawRect(x, pad, x + textPaint.getTextSize(), pad + textPaint.getTextSize(), paint);
                x += textPaint.getTextSize() + pad / 2f;
                canvas.drawText(chartSeries.getName(), x, pad + textPaint.getTextSize(), textPaint);
                // Advances past the swatch, a half-pad gap, the name, and a full pad before the
                // next entry.
                x += textPaint.measureText(chartSeries.getName()) + pad;
            }
        }
    }

    static String format(double value) {
        // 3.0 prints as "3", while 2.5 keeps its decimal as "2.5".
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
