/*
 * Bundles the column data, color list and series list a chart needs, along with the largest number
 * of stacked values, all fixed at construction and read through getters.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import java.util.List;

public class ChartDataSet {

    List<ChartColumnData> columnData;
    List<Integer> colors;
    List<ChartSeries> chartSeries;
    /**
     * Defaults to 1, but the single constructor always overwrites it with the stack size it is
     * given.
     */
    int maxStackValuesSize = 1;

    public ChartDataSet(List<ChartColumnData> columnData, List<Integer> colors, List<ChartSeries> chartSeries, int stackValuesSize) {
        this.columnData = columnData;
        this.colors = colors;
        this.chartSeries = chartSeries;
        this.maxStackValuesSize = stackValuesSize;
    }

    public List<ChartColumnData> getColumnData() {
        return columnData;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public List<ChartSeries> getChartSeries() {
        return chartSeries;
    }

    public int getMaxStackValuesSize() {
        return maxStackValuesSize;
    }

    public void setStackValuesSize(int stackValues) {

    }
}
