/*
 * Describes a panel that groups page sections under a title, with background colour or image, an
 * overlay colour, a layout, a card flag and an id string. Besides plain stored values it keeps a
 * lazily created list of related child elements, filled by addRelatedChildElements and queried by
 * hasRelatedChildElement. The section list has no setter and is filled through the list returned
 * by getSections.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import java.util.ArrayList;
import java.util.List;

public class ZCPagePanel extends ZCPageComponent {

    private List<ZCPageSection> sections = new ArrayList<>();
    private ZCTitle title = null;
    private String bgColor = "";
    private String bgImageValue = "";
    private boolean isTitleEnabled = false;
    private ZCPageLayout pageLayout = null;
    /**
     * Defaults to true, unlike the list component whose card flag starts false.
     */
    private boolean isCard = true;
    private String dspZMLId = "";
    private int overlayColor = 0;
    private BackgroundImage backgroundImage = null;

    /**
     * Returns the live list created with the panel, so adding to it changes the panel's sections
     * directly.
     */
    public List<ZCPageSection> getSections() {
        return sections;
    }

    public ZCPageLayout getPageLayout() {
        return pageLayout;
    }

    public void setPageLayout(ZCPageLayout pageLayout) {
        this.pageLayout = pageLayout;
    }

    public boolean isTitleEnabled() {
        return isTitleEnabled;
    }

    public void setTitleEnabled(boolean titleEnabled) {
        isTitleEnabled = titleEnabled;
    }

    /**
     * Stores the colour in this class's own field rather than the base class's, as the image value
     * override below also does.
     */
    @Override
    public String getBgColor() {
        return bgColor;
    }

    @Override
    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public ZCTitle getTitle() {
        return title;
    }

    public void setTitle(ZCTitle title) {
        this.title = title;
    }

    public boolean isCard() {
        return isCard;
    }

    public void setCard(boolean card) {
        isCard = card;
    }

    @Override
    public void setBgImageValue(String bgImageValue) {
        this.bgImageValue = bgImageValue;
    }

    @Override
    public String getBgImageValue() {
        return bgImageValue;
    }

    public void setDspZMLId(String dspZMLId) {
        this.dspZMLId = dspZMLId;
    }

    public String getDspZMLId() {
        return dspZMLId;
    }

    /**
     * Stays null until the first non-null element is added, which lets the lookup below treat an
     * untouched panel as having no related children.
     */
    private List<RelatedElement> relatedChildElements;

    public void addRelatedChildElements(RelatedElement re) {

        if(re == null) {
            return;
        }

        if(this.relatedChildElements == null) {
            this.relatedChildElements = new ArrayList<>();
        }

        // Uses ArrayList.add, so adding the same element twice keeps two entries.
        this.relatedChildElements.add(re);
    }

    public boolean hasRelatedChildElement(RelatedElement re) {

        // Returns false for a null argument or when nothing was ever added, instead of failing.
        if(this.relatedChildElements == null || re == null) {
            return false;
        }

        // Membership is decided by List.contains, which compares with the element's equals method.
        return this.relatedChildElements.contains(re);
    }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
    }

    public int getOverlayColor() {
        return overlayColor;
    }

    public void setBackgroundImage(BackgroundImage backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public BackgroundImage getBackgroundImage() {
        return backgroundImage;
    }
}
