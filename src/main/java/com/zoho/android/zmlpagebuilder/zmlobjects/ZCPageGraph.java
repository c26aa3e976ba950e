/*
 * Describes a chart component: its type name, title and title flag, x-axis labels and axis titles,
 * legend position, background colour, data colours, series, data sets, column data and group
 * counts. Each member is a plain stored value, with the one exception that the stacked group count
 * is clamped to at least 1. Some lists start empty and others start null, so a renderer reading
 * this object must expect null for data sets and column data until they are set.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import java.util.ArrayList;
import java.util.List;

public class ZCPageGraph extends ZCPageComponent {

    private String graphType = "";
    private ZCTitle title = null;

    /**
     * Has no setter; callers add labels to the list returned by getxAxisLabels, which is the same
     * instance for the object's life.
     */
    private ArrayList<String> xAxisLabels = new ArrayList<>();

    /**
     * The empty constructor still runs ZCPageComponent's no-argument constructor implicitly.
     */
    public ZCPageGraph() {}

    public String getGraphType() {
        return graphType;
    }

    public void setGraphType(String graphType) {
        this.graphType = graphType;
    }

    public ArrayList<String> getxAxisLabels() {
        return xAxisLabels;
    }

    private boolean isTitleEnabled = false;

    public boolean isTitleEnabled() {
        return isTitleEnabled;
    }

    public void setTitleEnabled(boolean titleEnabled) {
        isTitleEnabled = titleEnabled;
    }

    public ZCTitle getTitle() {
        return title;
    }

    public void setTitle(ZCTitle title) {
        this.title = title;
    }

    private String bgColor = "";
    /**
     * Starts as an empty list, but setDataColors and setSeriesList store whatever they are given,
     * including null.
     */
    private List<Integer> dataColors = new ArrayList<>(0);
    private List<ChartSeries> seriesList = new ArrayList<>(0);

    /**
     * The override keeps the colour in this class's own field, so the base class's storage is not
     * touched by these two methods.
     */
    @Override
    public String getBgColor() {
        return bgColor;
    }

    @Override
    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    private String legendPosition = "";

    public String getLegendPosition() {
        return legendPosition;
    }

    public void setLegendPosition(String legendPosition) {
        this.legendPosition = legendPosition;
    }

    private String xAxisTitle = "";
    private String yAxisTitle = "";

    public void setXAxisTitle(String xAxisTitle) {
        this.xAxisTitle = xAxisTitle;
    }

    public void setYAxisTitle(String yAxisTitle) {
        this.yAxisTitle = yAxisTitle;
    }

    public String getXAxisTitle() {
        return xAxisTitle;
    }

    public String getYAxisTitle() {
        return yAxisTitle;
    }

    private int stackedGroupCount = 1;

    public void setStackedGroupCount(int count) {
        // Counts below 1 are raised to 1, for example setStackedGroupCount(0) and
        // setStackedGroupCount(-3) both store 1, while 4 is stored as given.
        if (count < 1) count = 1;
        this.stackedGroupCount = count;
    }

    public int getStackedGroupCount() {
        return stackedGroupCount;
    }

    /**
     * Null until setDataSets is called; the getter returns the stored reference as is.
     */
    private List<ChartDataSet> dataSets;

    public void setDataSets(List<ChartDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<ChartDataSet> getDataSets() {
        return dataSets;
    }

    /**
     * Also null until set, unlike the series and colour lists that start empty.
     */
    private List<ChartColumnData> columnDataList;

    public List<ChartColumnData> getColumnDataList() {
        return columnDataList;
    }

    public void setColumnDataList(List<ChartColumnData> columnDataList) {
        this.columnDataList = columnDataList;
    }

    /**
     * Starts at 1 but, unlike stackedGroupCount, its setter stores any value including zero or
     * negatives.
     */
    private int dataColumnGroupCount = 1;

    public void setDataColumnGroupCount(int dataColumnGroupCount) {
        this.dataColumnGroupCount = dataColumnGroupCount;
    }

    public int getDataColumnGroupCount() {
        return dataColumnGroupCount;
    }

    public void setDataColors(List<Integer> dataColors) {
        this.dataColors = dataColors;
    }

    public List<Integer> getDataColors() {
        return dataColors;
    }

    public void setSeriesList(List<ChartSeries> seriesList) {
        this.seriesList = seriesList;
    }

    public List<ChartSeries> getSeriesList() {
        return seriesList;
    }

    private int maxStackValuesSize = 1;

    public int getMaxStackValuesSize() {
        return maxStackValuesSize;
    }

}
