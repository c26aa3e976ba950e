/*
 * Holds an embedded HTML snippet for a page: the HTML text, an optional title with its own enable
 * flag, a height string, a background color int and flags marking DSP and single-snippet embeds,
 * plus a font icon CSS URL. Each kept value is a simple get/set pair.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

public class ZCPageEmbed {

    /**
     * The title and its enable flag are set separately, so a stored title can sit beside a false
     * flag.
     */
    private ZCTitle title = null;
    private String htmlValue = "";
    private boolean isTitleEnabled = false;
    /**
     * Height is a string that is empty by default.
     */
    private String height = "";
    private boolean isDSPEmbed = false;

    /**
     * Background color is an int that stays 0 until set, unlike the string colors on page
     * components.
     */
    private int bgColor = 0;
    private boolean isSingleSnippet = false;
    private String fontIconCSSFileUrl = "";

    public ZCTitle getTitle() {
        return title;
    }
    public void setTitle(ZCTitle title) {
        this.title = title;
    }
    public String getHtmlValue() {
        return htmlValue;
    }
    public void setHtmlValue(String htmlValue) {
        this.htmlValue = htmlValue;
    }
    public boolean isTitleEnabled() {
        return isTitleEnabled;
    }
    public void setTitleEnabled(boolean titleEnabled) {
        isTitleEnabled = titleEnabled;
    }

    public void setWidth(String width) {
        
    }
    public void setHeight(String height) {
        this.height = height;
    }
    public String getHeight() {
        return height;
    }

    public void setDSPEmbed(boolean isDSPEmbed) {
        this.isDSPEmbed = isDSPEmbed;
    }

    public boolean isDSPEmbed() {
        return this.isDSPEmbed;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgColor() {
        return this.bgColor;
    }

    public void setSingleSnippet(boolean singleSnippet) {
        this.isSingleSnippet = singleSnippet;
    }

    public boolean isSingleSnippet() {
        return this.isSingleSnippet;
    }

    public void setFontIconCSSFileUrl(String fontIconCSSFileUrl) {
        this.fontIconCSSFileUrl = fontIconCSSFileUrl;
    }

    public String getFontIconCSSFileUrl() {
        return this.fontIconCSSFileUrl;
    }
}
