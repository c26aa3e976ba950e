/*
 * Holds a tab view's tab names, the rows laid out under each tab, and a title flag. The setters
 * replace whole lists, and the class does not check that the two lists are the same size.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import java.util.ArrayList;
import java.util.List;

public class ZCPageTabView {

    private ArrayList<String> tabNames = new ArrayList<>();
    /**
     * Each entry is a list of rows; the outer list and each inner list are returned as stored, not
     * copied.
     */
    private ArrayList<List<ZCPageRow>> tabLayouts = new ArrayList<>();
    private boolean isTitleEnabled = false;

    public ArrayList<String> getTabNames() {
        return tabNames;
    }

    public void setTabNames(ArrayList<String> tabNames) {
        this.tabNames = tabNames;
    }

    public ArrayList<List<ZCPageRow>> getTabLayouts() {
        return tabLayouts;
    }

    public void setTabLayouts(ArrayList<List<ZCPageRow>> tabLayouts) {
        this.tabLayouts = tabLayouts;
    }

    public boolean isTitleEnabled() {
        return isTitleEnabled;
    }

    public void setTitleEnabled(boolean titleEnabled) {
        isTitleEnabled = titleEnabled;
    }

    public void setTitle(ZCTitle title){ }
}
