/*
 * Holds the settings of a gauge component on a page: its type, colours, target, maximum and
 * current progress, text styles for its labels, an optional list of coloured ranges, a display
 * name and a title. The setters and getters only store and return values and do no drawing, so
 * whatever renders the gauge reads them after the page is parsed. Three setters filter their
 * input: the gauge type must fall in 1..5, null display names and null ranges are ignored, and the
 * range list is created on the first accepted add.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import android.graphics.Color;

import com.zoho.android.zmlpagebuilder.util.TextStyle;

import java.util.ArrayList;
import java.util.List;

public class ZCPageGauge extends ZCPageComponent {

    /**
     * Defaults to 1 and can only be changed to a value from 1 to 5; for example setGaugeType(7) or
     * setGaugeType(0) leaves the current type unchanged.
     */
    private int gaugeType = 1;
    private int filledColor = 0;
    private int nonFilledColor = 0;
    private int targetMarkerColor = Color.parseColor("#d8d8d8");
    private int needleColor = Color.BLACK;
    private double targetValue = 0;
    private double maximumValue = 100;
    private double progressValue = 0;
    private TextStyle targetValueStyle = new TextStyle();
    private TextStyle minMaxValueStyle = new TextStyle();
    private TextStyle progressValueStyle = new TextStyle();
    /**
     * Stays null until addRanges first receives a non-null range, so getRanges returns null, not
     * an empty list, when no range was added.
     */
    private List<GaugeRange> ranges  ;

    /**
     * Starts as "Range" and setDisplayName ignores null, so this field is never null.
     */
    private String displayName = "Range";
    private ZCTitle title = null;

    /**
     * Kept apart from the numeric progressValue, and neither setter updates the other, so callers
     * must set both if both are shown.
     */
    private String progressValueString = "";

    public ZCPageGauge() {
        // Passes a fixed integer to the ZCPageComponent constructor, the same for every gauge
        // instance.
        super(11);
    }

    public int getFilledColor() {
        return filledColor;
    }

    public void setFilledColor(int filledColor) {
        this.filledColor = filledColor;
    }

    public int getNonFilledColor() {
        return nonFilledColor;
    }

    public void setNonFilledColor(int nonFilledColor) {
        this.nonFilledColor = nonFilledColor;
    }

    public double getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(double targetValue) {
        this.targetValue = targetValue;
    }

    /**
     * The three style getters return the live TextStyle objects created with the gauge, and there
     * are no setters for them, so callers change label styling by mutating the returned object.
     */
    public TextStyle getTargetValueStyle() {
        return targetValueStyle;
    }


    public double getMaximumValue() {
        return maximumValue;
    }

    public void setMaximumValue(double maximumValue) {
        this.maximumValue = maximumValue;
    }

    public TextStyle getMinMaxValueStyle() {
        return minMaxValueStyle;
    }

    public List<GaugeRange> getRanges() {
        return ranges;
    }

    public void setProgressValue(double progressValue) {
        this.progressValue = progressValue;
    }

    public double getProgressValue() {
        return progressValue;
    }

    public TextStyle getProgressValueStyle() {
        return progressValueStyle;
    }

    public void setGaugeType(int gaugeType)
    {
        // Values outside 1..5 return without any signal, so a caller cannot tell that its value
        // was rejected.
        if(gaugeType>= 1 && gaugeType<=5)
            this.gaugeType = gaugeType;
    }

    public int getGaugeType()
    {
        return gaugeType;
    }

    public int getTargetMarkerColor() {
        return targetMarkerColor;
    }

    public void setTargetMarkerColor(int targetMarkerColor) {
        this.targetMarkerColor = targetMarkerColor;
    }

    public int getNeedleColor() {
        return needleColor;
    }

    public void setNeedleColor(int needleColor) {
        this.needleColor = needleColor;
    }

    public void addRanges(GaugeRange gaugeRange)
    {
        if(gaugeRange==null)
            return;
        // The list is allocated lazily here, so duplicate ranges are kept in insertion order and
        // nothing removes them.
        if(ranges==null)
            ranges = new ArrayList<>();
        ranges.add(gaugeRange);
    }

    public void setDisplayName(String displayName)
    {
        // A null argument keeps the previous name, which at construction is "Range".
        if(displayName!=null)
            this.displayName = displayName;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setTitle(ZCTitle title)
    {
        this.title =title;
    }

    public ZCTitle getTitle(){
        return title;
    }

    public void setProgressValueString(String progressValueString)
    {
        this.progressValueString = progressValueString;
    }

    public String getProgressValueString(){
        return progressValueString;
    }
}
