/*
 * Describes a search component: its styling (bar and button styles, style type, shape, background
 * and overlay colours, background image), placeholder and default text, and title. At construction
 * it installs a page action of type SEARCH, and setSearchQuery writes the query text into that
 * action's parameter map, so the action carries the text to whatever runs it. A query set before
 * another action replaces the SEARCH one is lost with the old action.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import android.graphics.Color;

import com.zoho.android.zmlpagebuilder.util.PageActionType;

public class ZCPageSearchElement extends ZCPageComponent {

    private int overlayColor = 0;
    private BackgroundImage backgroundImage = null;
    /**
     * The two ButtonStyle objects are built once with the colours shown and have no setters;
     * callers restyle them through the getters.
     */
    private ButtonStyle searchBarStyle = new ButtonStyle(Color.WHITE);
    private ButtonStyle searchButtonStyle = new ButtonStyle(Color.BLACK);
    private int styleType = 1;
    private int backgroundColor = Color.WHITE;
    private String placeholderValue = "";
    private ZCTitle title = null;
    private String defaultValue = "";
    /**
     * Defaults to 101 and setShape stores any value without a check.
     */
    private int shape = 101;

    public ZCPageSearchElement() {
        // Must run before setSearchQuery, which reads the action back through getPageAction and
        // puts the query into its parameter map.
        setPageAction(new ZCPageAction(PageActionType.SEARCH));
    }

    public int getOverlayColor() {
        return overlayColor;
    }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
    }

    public BackgroundImage getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(BackgroundImage backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public int getStyleType() {
        return styleType;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    public int getShape() {
        return shape;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getPlaceholderValue() {
        return placeholderValue;
    }

    public void setPlaceholderValue(String placeholderValue) {
        this.placeholderValue = placeholderValue;
    }

    public ButtonStyle getSearchBarStyle() {
        return searchBarStyle;
    }

    public ButtonStyle getSearchButtonStyle() {
        return searchButtonStyle;
    }

    public void setTitle(ZCTitle title) {
        this.title = title;
    }

    public ZCTitle getTitle() {
        return title;
    }

    public void setSearchQuery(String searchQuery) {
        // Each call overwrites the previous query under the same key, so only the latest text
        // reaches the action.
        getPageAction().getParamsMap().put("ZCPageSearchText", searchQuery);
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
