/*
 * Describes a table: border and divider settings kept as strings, layouts for the header and for
 * rows, whether the header scrolls, and the row data. Every member stores or returns a value
 * unchanged, and the header, row layouts and data stay null until their setters are called.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import java.util.List;

public class ZCPageTable {

    /**
     * Border and divider values are kept as the raw strings given, with empty string as the
     * default; no parsing happens here.
     */
    private String border = "";
    private String borderWidth = "";
    private String divider = "";
    private String dividerWidth = "";

    /**
     * Null rather than an empty list until setTableHeader is called, and tableRow below behaves
     * the same way.
     */
    private List<ZCPageLayout> tableHeader = null;
    private List<ZCPageLayout> tableRow = null;

    private boolean isHeaderScrollable = false;

    public List<ZCPageLayout> getTableHeader() {
        return tableHeader;
    }

    public void setTableHeader(List<ZCPageLayout> tableHeader) {
        this.tableHeader = tableHeader;
    }

    public List<ZCPageLayout> getTableRow() {
        return tableRow;
    }

    public void setTableRow(List<ZCPageLayout> tableRow) {
        this.tableRow = tableRow;
    }

    public String getBorder() {
        return border;
    }

    public void setBorder(String border) {
        this.border = border;
    }

    public String getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(String borderWidth) {
        this.borderWidth = borderWidth;
    }

    /**
     * Null until setData is called; it holds the same ZCPageListData type that the list component
     * uses for its rows.
     */
    private List<ZCPageListData> data;

    public void setData(List<ZCPageListData> tableData){
        this.data = tableData;
    }

    public void setNumberOfCols(int cols){}

    public List<ZCPageListData> getData(){return data;}

    public boolean isHeaderScrollable() {
        return isHeaderScrollable;
    }

    public void setHeaderScrollable(boolean headerScrollable) {
        isHeaderScrollable = headerScrollable;
    }

    public String getDivider() {
        return divider;
    }

    public void setDivider(String divider) {
        this.divider = divider;
    }

    public String getDividerWidth() {
        return dividerWidth;
    }

    public void setDividerWidth(String dividerWidth) {
        this.dividerWidth = dividerWidth;
    }
}
