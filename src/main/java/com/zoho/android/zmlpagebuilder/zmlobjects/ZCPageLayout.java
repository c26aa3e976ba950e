package com.zoho.android.zmlpagebuilder.zmlobjects;

import com.zoho.android.zmlpagebuilder.util.PageBuilderAttributes;
import com.zoho.android.zmlpagebuilder.util.PageBuilderTags;
import com.zoho.android.zmlpagebuilder.util.TextStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * One node of the content of a panel, a list row or a table cell: a panel row (pr) laying its
 * children side by side, a panel column (pc) or group stacking them, or an element (text, image,
 * button, progress, spacer, line). An element keeps its value (the text, the image source, the
 * button label) and the attributes it was given.
 ***/

public class ZCPageLayout extends ZCPageComponent {

    private PageBuilderTags layoutType;
    private List<ZCPageLayout> childLayouts = new ArrayList<>();
    private HashMap<PageBuilderAttributes, String> attributes = new HashMap<>();
    private TextStyle textStyle = new TextStyle();
    private String value = "";

    public ZCPageLayout(PageBuilderTags layoutType) {
        this.layoutType = layoutType;
    }

    @Override
    public String toString() {
        return PageBuilderTags.getTagType(layoutType) + (value.isEmpty() ? "" : " '" + value + "'") + (childLayouts.isEmpty() ? "" : " " + childLayouts);
    }

    public PageBuilderTags getLayoutType() {
        return layoutType;
    }

    public List<ZCPageLayout> getChildLayouts() {
        return childLayouts;
    }

    /**
     * The attribute's text as given in the markup, "" when it was not given.
     */
    public String getAttribute(PageBuilderAttributes attribute) {
        String attributeValue = attributes.get(attribute);
        return attributeValue == null ? "" : attributeValue;
    }

    public void setAttribute(PageBuilderAttributes attribute, String attributeValue) {
        attributes.put(attribute, attributeValue);
    }

    public TextStyle getTextStyle() {
        return textStyle;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
