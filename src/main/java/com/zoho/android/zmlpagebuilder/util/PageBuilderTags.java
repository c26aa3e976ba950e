/*
 * Translates markup element names such as "row" or "panel" into enum constants and back, using two
 * tables filled once when the class initializes. Every spelling is distinct, so for each constant
 * except UNKNOWN, looking up its name and then resolving that name returns the same constant.
 */
package com.zoho.android.zmlpagebuilder.util;

import java.util.HashMap;
import java.util.Map;

public enum PageBuilderTags {
    UNKNOWN(null),
    ZML_TAG("zml"),
    HEAD_TAG("head"),
    BODY_TAG("body"),
    ROW_TAG("row"),
    COLUMN_TAG("column"),
    PANEL_TAG("panel"),
    PAGE_TAG("page"),
    LAYOUT_TAG("layout"),
    LIST_TAG("list"),
    TEXT_TAG("text"),
    PREFIX_TEXT_TAG("prefix"),
    SUFFIX_TEXT_TAG("suffix"),
    PANEL_VALUES_TAG("values"),
    LAYOUT_GROUP_TAG("group"),
    CHART_TAG("chart"),
    IMAGE_TAG("image"),
    MENUS_TAG("menus"),
    HEADER_MENU_TAG("header"),
    NAVIGATION_MENU_TAG("navigation"),
    ITEM_TAG("item"),
    FOOTER_MENU_TAG("footer"),
    ACTION_TAG("action"),
    DATA_TAG("data"),
    ON_TAP("ontap"),
    ON_LONG_PRESS("onlongpress"),
    ON_LEFT_SWIPE("onleftswipe"),
    ON_RIGHT_SWIPE("onrightswipe"),
    PANEL_ROW_TAG("pr"),
    PANEL_COLUMN_TAG("pc"),
    RICHTEXT_TAG("richtext"),
    EMBED_TAG("embed"),
    FORM_TAG("form"),
    REPORT_TAG("report"),
    CUSTOM_MODULE_TAG("custom"),
    TABLE_TAG("table"),
    TABLE_HEADER_TAG("th"),
    TAB_VIEW_TAG("tabview"),
    TABLE_ROW_TAG("tr"),
    TABLE_COLUMN_TAG("tc"),
    LINE_TAG("line"),
    DSP_TAG("dsp"),
    BUTTON_TAG("button"),
    PROGRESS_TAG("progress"),
    SPACER_TAG("spacer"),
    TASKS_TAG("tasks"),
    RELATIONSHIPS("relationships"),
    GAUGE_TAG("gauge"),
    SEARCH("search"),
    SEARCHBAR("searchbar"),
    SEARCHBUTTON("searchbutton"),
    WIDGETS("widgets"),
    ;

    private String tagType;
    private static Map<String, PageBuilderTags> typeMap;
    private static Map<PageBuilderTags, String> layoutTypeMap;

    PageBuilderTags(String tag) {
        this.tagType = tag;
    }

    static {
        // Built here because static fields are still unset while the constants are being
        // constructed.
        typeMap = new HashMap<String, PageBuilderTags>();
        layoutTypeMap = new HashMap<PageBuilderTags, String>();
        for (PageBuilderTags type : PageBuilderTags.values()) {
            typeMap.put(type.tagType, type);
            layoutTypeMap.put(type, type.tagType);
        }
    }

    /**
     * Unrecognized names resolve to UNKNOWN instead of null, and null itself matches UNKNOWN's
     * null key. Matching is case-sensitive, so "Row" gives UNKNOWN.
     */
    public static PageBuilderTags getTagType(String name) {
        PageBuilderTags type = typeMap.get(name);
        return type == null ? UNKNOWN : type;
    }

    /**
     * UNKNOWN's null spelling and a null argument both come back as an empty string.
     */
    public static String getTagType(PageBuilderTags type) {
        String typeString = layoutTypeMap.get(type);
        return typeString == null ? "" : typeString;
    }

}
