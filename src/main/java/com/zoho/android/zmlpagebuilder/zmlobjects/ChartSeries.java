package com.zoho.android.zmlpagebuilder.zmlobjects;

/**
 * One series of a chart: its name (shown in the legend) and colour.
 */
public class ChartSeries {

    private String name;
    private int color;

    public ChartSeries(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }
}
