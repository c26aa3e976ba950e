package com.zoho.android.zmlpagebuilder.zmlobjects;

/**
 * Formatted text of a column, given as simple HTML (bold, italic, links, line breaks).
 */
public class ZCPageRichText extends ZCPageComponent {

    private String htmlValue = "";

    public String getHtmlValue() {
        return htmlValue;
    }

    public void setHtmlValue(String htmlValue) {
        this.htmlValue = htmlValue;
    }
}
