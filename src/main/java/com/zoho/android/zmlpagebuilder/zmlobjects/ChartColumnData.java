package com.zoho.android.zmlpagebuilder.zmlobjects;

import java.util.ArrayList;
import java.util.List;

/**
 * One column (x-axis label) of a chart with one value per series, in series order.
 */
public class ChartColumnData {

    private String label;
    private List<Double> values = new ArrayList<>();

    public ChartColumnData(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public List<Double> getValues() {
        return values;
    }
}
