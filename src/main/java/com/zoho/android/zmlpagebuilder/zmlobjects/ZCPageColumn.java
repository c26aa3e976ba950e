/*
 * A page column, itself a page component, that holds the content placed inside it. It keeps lists
 * of panels, child components, lists, tables and rich text, plus single slots for a graph, embed,
 * tab view, search element, external module, widget and gauge. It also carries per-side border
 * colors, a border width, an optional background image, an overlay color and a flag recording
 * whether it has a row child. Every field is a plain get/set pair, and nothing here limits which
 * slots are filled together.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import java.util.ArrayList;
import java.util.List;

/***
 * Class wrapper for page column element which is parent to panel and row elements
 ***/

public class ZCPageColumn extends ZCPageComponent {

    /**
     * The list fields start as empty lists, so their getters return a non-null list unless a
     * setter was given null.
     */
    private List<ZCPagePanel> panels = new ArrayList<>();
    private List<ZCPageComponent> pageComponents = new ArrayList<>();
    private List<ZCPageList> pageLists = new ArrayList<>();
    private List<ZCPageTable> pageTables = new ArrayList<>();
    /**
     * The single-item slots start as null, so callers must check for null before using one.
     */
    private ZCPageGraph pageGraph = null;
    private ZCPageEmbed pageEmbed = null;
    private ZCPageTabView pageTab = null;
    private ZCPageSearchElement searchElement = null;
    private ZCPageExternalModule pageExternalModule = null;
    private ZCPageWidget pageWidget = null;
    private List<ZCPageRichText> pageRichTxt = new ArrayList<>();
    /**
     * Border colors are held as strings, empty by default, with no parsing or checks here.
     */
    private String borderColor = "";
    private String borderLeftColor = ""; private String borderTopColor = "";
    private String borderRightColor = ""; private String borderBottomColor = "";
    /**
     * Width is also a string, and it defaults to "1".
     */
    private String borderWidth = "1";
    private ZCPageGauge pageGauge = null;
    /**
     * Null until setBackgroundImage is called.
     */
    private BackgroundImage backgroundImage = null;
    /**
     * Overlay color is held as an int and defaults to 0.
     */
    private int overlayColor = 0;

    /**
     * False by default, and only setHasRowChild changes it.
     */
    private boolean isHasRowChild = false;

    /**
     * Leaves the component type at the parent's default of -1.
     */
    public ZCPageColumn(){
        super();
    }
    /**
     * Passes the component type to the parent, which stores it for getCompType.
     */
    public ZCPageColumn(int compType){
        super(compType);
    }
    @Override
    public String toString() {
        // Prints only the panels and child components; the other slots are left out of the text.
        return "panels: " + panels + "\n row: " + pageComponents;
    }
    public List<ZCPagePanel> getPanels() {
        return panels;
    }
    /**
     * Stores the list reference as given, so later changes to the caller's list show up here too.
     */
    public void setPanels(List<ZCPagePanel> panels) {
        this.panels = panels;
    }
    public List<ZCPageList> getPageLists() {
        return this.pageLists;
    }
    public void setPageLists(List<ZCPageList> pageLists) {
        this.pageLists = pageLists;
    }
    public List<ZCPageComponent> getPageComponents() {
        return pageComponents;
    }
    public void setPageComponents(List<ZCPageComponent> components) {
        this.pageComponents = components;
    }

    public boolean isHasRowChild() {
        return isHasRowChild;
    }

    public void setHasRowChild(boolean hasRowChild) {
        isHasRowChild = hasRowChild;
    }

    public ZCPageGraph getGraph() {
        return pageGraph;
    }

    public void setGraph(ZCPageGraph graph) {
        this.pageGraph = graph;
    }
    public List<ZCPageRichText> getPageRichTxt() {
        return pageRichTxt;
    }
    public void setPageRichTxt(List<ZCPageRichText> pageRichTxt) {
        this.pageRichTxt = pageRichTxt;
    }
    public ZCPageEmbed getPageEmbed() {
        return this.pageEmbed;
    }
    public void setPageEmbed(ZCPageEmbed embed) {
        this.pageEmbed = embed;
    }
    public ZCPageExternalModule getPageExternalModule() {
        return this.pageExternalModule;
    }
    public void setPageExternalModule(ZCPageExternalModule externalModule) {
        this.pageExternalModule = externalModule;
    }
    public String getBorderColor(){
        return borderColor;
    }
    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public String getBorderLeftColor() {
        return borderLeftColor;
    }

    public void setBorderLeftColor(String borderLeftColor) {
        this.borderLeftColor = borderLeftColor;
    }

    public String getBorderTopColor() {
        return borderTopColor;
    }

    public void setBorderTopColor(String borderTopColor) {
        this.borderTopColor = borderTopColor;
    }

    public String getBorderRightColor() {
        return borderRightColor;
    }

    public void setBorderRightColor(String borderRightColor) {
        this.borderRightColor = borderRightColor;
    }

    public String getBorderBottomColor() {
        return borderBottomColor;
    }

    public void setBorderBottomColor(String borderBottomColor) {
        this.borderBottomColor = borderBottomColor;
    }

    public String getBorderWidth(){
        return borderWidth;
    }
    public void setBorderWidth(String borderWidth) {
        this.borderWidth = borderWidth;
    }
    public List<ZCPageTable> getPageTables() {
        return pageTables;
    }
    public void setPageTables(List<ZCPageTable> pageTables) {
        this.pageTables = pageTables;
    }

    public ZCPageTabView getPageTab() {
        return pageTab;
    }

    public void setPageTab(ZCPageTabView pageTab) {
        this.pageTab = pageTab;
    }

    public void setPageGauge(ZCPageGauge pageGauge) {
        this.pageGauge = pageGauge;
    }

    public ZCPageGauge getPageGauge() {
        return this.pageGauge;
    }

    public void setBackgroundImage(BackgroundImage backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public BackgroundImage getBackgroundImage() {
        return this.backgroundImage;
    }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
    }

    public int getOverlayColor() {
        return this.overlayColor;
    }

    public void setSearchElement(ZCPageSearchElement element) {
        this.searchElement = element;
    }

    public ZCPageSearchElement getSearchElement() {
        return searchElement;
    }

    public void setPageWidget(ZCPageWidget pageWidget) {
        this.pageWidget = pageWidget;
    }

    public ZCPageWidget getPageWidget() {
        return this.pageWidget;
    }

}
