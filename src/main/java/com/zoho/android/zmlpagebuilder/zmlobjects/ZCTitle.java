package com.zoho.android.zmlpagebuilder.zmlobjects;

import com.zoho.android.zmlpagebuilder.util.TextStyle;

/**
 * The title shown above a panel, list, table, chart, gauge, embed or search element: its text,
 * text style and background colour (0, transparent, until set).
 */
public class ZCTitle {

    private String titleText = "";
    private TextStyle textStyle = new TextStyle();
    private int bgColor = 0;

    public ZCTitle(String titleText) {
        this.titleText = titleText;
    }

    public String getTitleText() {
        return titleText;
    }

    public TextStyle getTextStyle() {
        return textStyle;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }
}
