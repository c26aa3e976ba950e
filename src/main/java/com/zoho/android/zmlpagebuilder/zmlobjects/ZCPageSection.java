/*
 * Holds one page section's sequence number, background colour, a map of id-to-value entries and a
 * layout, and prints them for debugging.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import java.util.HashMap;

public class ZCPageSection {

    private int sequenceNum = 0;

    private String bgColor = "";

    private HashMap<String, Object> idValuesMap = new HashMap<>();

    private ZCPageLayout pageLayout = null;

    @Override
    public String toString() {

        StringBuilder builder =new StringBuilder();
        // For a new section this yields "sequenceNum: 0;idValuesMap: {};pageLayout: null", with no
        // separator after the layout.
        builder
                .append("sequenceNum: ").append(sequenceNum).append(";")
                .append("idValuesMap: ").append(idValuesMap).append(";")
                .append("pageLayout: ").append(pageLayout);
        return builder.toString();

    }

    public String getBgColor() {
        return bgColor;
    }

    public ZCPageLayout getPageLayout() {
        return pageLayout;
    }
}
