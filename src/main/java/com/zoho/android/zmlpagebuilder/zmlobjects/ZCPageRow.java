package com.zoho.android.zmlpagebuilder.zmlobjects;

import java.util.ArrayList;
import java.util.List;

/***
 * Class wrapper for a page row: its columns side by side
 ***/

public class ZCPageRow extends ZCPageComponent {

    private List<ZCPageColumn> columns = new ArrayList<>();

    @Override
    public String toString() {
        return "columns: " + columns;
    }

    public List<ZCPageColumn> getColumns() {
        return columns;
    }
}
