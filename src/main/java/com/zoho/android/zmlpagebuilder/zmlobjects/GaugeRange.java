package com.zoho.android.zmlpagebuilder.zmlobjects;

/**
 * A band of a gauge's scale, from one value to another, drawn in its colour.
 */
public class GaugeRange {

    private double fromValue;
    private double toValue;
    private int color;

    public GaugeRange(double fromValue, double toValue, int color) {
        this.fromValue = fromValue;
        this.toValue = toValue;
        this.color = color;
    }

    public double getFromValue() {
        return fromValue;
    }

    public double getToValue() {
        return toValue;
    }

    public int getColor() {
        return color;
    }
}
