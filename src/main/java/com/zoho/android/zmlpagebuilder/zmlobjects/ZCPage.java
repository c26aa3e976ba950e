/*
 * Top-level container for a parsed page. It holds the ordered page rows, the page background
 * color, print and PDF flags, a client task string, a display type and the related components.
 * Components that draw on external data are kept in their own list, and
 * getExternalDataComponentIds turns that list into component IDs on demand.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import java.util.ArrayList;
import java.util.List;

/***
 * Class wrapper for page elements
 ***/

public class ZCPage {

    private List<ZCPageRow> pageRows = new ArrayList<>();
    /**
     * Stays null until setExternalDataComponentList is called, and getExternalDataComponentIds
     * reports that case as null rather than as an empty list.
     */
    private List<ZCPageComponent> externalDataComps;
    private String bgColor = "";
    private boolean isPrintEnabled = false;
    private boolean isPdfEnabled = false;

    //ClientTask
    private String clientTaskString = null;
    /**
     * Defaults to "card" when the source never sets a display type.
     */
    private String displayType = "card";

    private List<RelatedComponent> relatedComponents;

    @Override

    public String toString() {
        return "rows: " + pageRows;
    }

    public List<ZCPageRow> getPageRows() {
        return pageRows;
    }
    public void setPageRows(List<ZCPageRow> pageRows) {
        this.pageRows = pageRows;
    }
    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }
    public String getBgColor() {
        return bgColor;
    }

    /**
     * Returns null when no external list was set. Otherwise it builds a new list of IDs in list
     * order and skips null entries; for example, [A, null, B] yields only the IDs of A and B.
     */
    public List<String> getExternalDataComponentIds() {
        if(this.externalDataComps == null){
            return null;
        }
        List<String> ids = new ArrayList<>();
        for (ZCPageComponent comp : externalDataComps){
            if(comp!=null)
                ids.add(comp.getComponentID());
        }
        return ids;
    }

    public List<ZCPageComponent> getExternalDataComponentList() {
        return this.externalDataComps;
    }

    public void setExternalDataComponentList(List<ZCPageComponent> list){
        this.externalDataComps = list;
    }


    public void setPrintEnabled(boolean printEnabled) {
        isPrintEnabled = printEnabled;
    }

    public void setPdfEnabled(boolean pdfEnabled) {
        isPdfEnabled = pdfEnabled;
    }

    public boolean isPrintEnabled() {
        return isPrintEnabled;
    }

    public boolean isPdfEnabled() {
        return isPdfEnabled;
    }

    public void setClientTaskString(String str) {
        this.clientTaskString = str;
    }

    public String getClientTaskString() {
        return clientTaskString;
    }

    public void setDisplayType(String str) {
        this.displayType = str;
    }

    public String getDisplayType() {
        return this.displayType;
    }

    public void setPageHeaderActions(List<ZCPageAction> headerActions) {

    }

    public void setPageNavigationActions(List<ZCPageAction> navigationActions) {

    }

    public void setRelatedComponents(List<RelatedComponent> componentLinkNames) {
        this.relatedComponents = componentLinkNames;
    }

    public List<RelatedComponent> getRelatedComponents() {
        return relatedComponents;
    }

    public void setFontIconCSSFileUrl(String url) {

    }


}
