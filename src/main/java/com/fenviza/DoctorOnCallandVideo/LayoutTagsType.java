/*
 * Maps layout tag names, as they are spelled in layout definitions, to enum constants and back.
 * Each constant carries its tag string, and a static block builds a forward and a reverse lookup
 * map from it. Lookups never return null: an unmatched name gives UNKNOWN, and a constant without
 * a tag string gives an empty string.
 */
package com.fenviza.DoctorOnCallandVideo;

import java.util.HashMap;
import java.util.Map;

public enum LayoutTagsType {
	LINEAR_LAYOUT_TAG("LinearLayout"),
    RELATIVE_LAYOUT_TAG("RelativeLayout"), 
    TEXTVIEW_TAG("TextView"),
    IMGVIEW_TAG("ImageView"),
    LISTVIEW_TAG("ListView"),
    SCROLLVIEW_TAG("ScrollView"),
    HORIZONTAL_SCROLLVIEW_TAG("HorizontalScrollView"),
    VIEW_PAGER_TAG("ViewPager"),
    TOOLBAR("Toolbar"),
    MENU("menu"),
    FORMFIELD("FormField"),
    BUTTON_TAG("Button"),
    REPORT_EMBED("Report"),
    FORM_EMBED("Form"),
    VIDEO_VIEW("VideoView"),
    WEB_VIEW("WebView"),
    AUDIO_VIEW("AudioView"),
    FILE_VIEW("FileView"),
    /**
     * UNKNOWN carries a null tag, so the forward map gets a null key (HashMap allows it), and
     * getTagType(null) also resolves to UNKNOWN.
     */
    UNKNOWN(null),
    
    HEAD_TAG("head"),
    BODY_TAG("body"),
    ACTIONS_TAG("actions"),
    LIST_ITEM_TAG("Item"),
    LIST_DATA_TAG("data"),
    SEGMENTS_VIEW("SegmentControl"),
	CHOICE_TAG("choice"),
	ROW_TAG("row"), 
	COLUMN_TAG("column"), 
    PANEL_TAG("panel"), 
    PAGE_TAG("page"),
    LAYOUT_TAG("layout"),
    SECTION_TAG("section"),
    TEXT_TAG("text"),
    FORM_TAG("form"),
    REPORT_TAG("report");

	private String tagType = null; 
	private static Map<String, LayoutTagsType> typeMap = new HashMap<String, LayoutTagsType>();
	private static Map<LayoutTagsType, String> layoutTypeMap = new HashMap<LayoutTagsType, String>();

	LayoutTagsType(String tagType) {
		this.tagType = tagType;
	}
	
	static {
		LayoutTagsType[] types = LayoutTagsType.values();
		for (LayoutTagsType type : types) {
			typeMap.put(type.tagType, type);
			layoutTypeMap.put(type, type.tagType);
		}
	}

	public static LayoutTagsType getTagType(String type) {
		LayoutTagsType tagType = typeMap.get(type);
		return tagType == null ? LayoutTagsType.UNKNOWN : tagType;
	}

	/**
	 * UNKNOWN maps to a null tag, so asking for its name returns "" rather than null.
	 */
	public static String getTagType(LayoutTagsType type) {
		String tagType = layoutTypeMap.get(type);
		return tagType == null ? "" : tagType;
	}
}
