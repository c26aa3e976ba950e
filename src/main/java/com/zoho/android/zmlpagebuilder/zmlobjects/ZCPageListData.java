package com.zoho.android.zmlpagebuilder.zmlobjects;

import java.util.HashMap;

/**
 * One item of a list's or table's data: the values of the row layout's elements, keyed by the
 * elements' ids.
 */
public class ZCPageListData {

    private HashMap<String, String> values = new HashMap<>();

    @Override
    public String toString() {
        return values.toString();
    }

    /**
     * The value for the element with this id, or null when the item has none.
     */
    public String getValue(String elementId) {
        return values.get(elementId);
    }

    public void setValue(String elementId, String value) {
        values.put(elementId, value);
    }
}
