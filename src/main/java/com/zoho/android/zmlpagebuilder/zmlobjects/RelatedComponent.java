/*
 * Names a linked component by its app and component link names, and gathers the related elements
 * added to it one at a time through addRelatedElement, in the order they are added.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import java.util.ArrayList;
import java.util.List;

public class RelatedComponent {
    private String appLinkName = "";
    private String componentLinkName = "";
    /**
     * Starts empty and is returned directly, so a caller holding the list sees every later
     * addition.
     */
    private List<RelatedElement> relatedElements = new ArrayList<>();

    public RelatedComponent(String appLinkName, String compLinkName, long timeStamp){
        this.appLinkName = appLinkName;
        this.componentLinkName = compLinkName;
    }

    public void setType(int type) {

    }

    public void addRelatedElement(RelatedElement relatedElement) {
        relatedElements.add(relatedElement);
    }

    public List<RelatedElement> getRelatedElements() {
        return relatedElements;
    }

    public String getAppLinkName() {
        return appLinkName;
    }

    public String getComponentLinkName() {
        return componentLinkName;
    }

}
