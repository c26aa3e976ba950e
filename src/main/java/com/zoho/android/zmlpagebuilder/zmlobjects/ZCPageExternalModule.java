/*
 * Describes an external module placed on a page by its link name, type, app link name, ID, query
 * parameters and optional title. The height is reported only after a height type other than 0 has
 * been set, so setHeightType and setHeight together decide what getHeight returns.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

public class ZCPageExternalModule {
    private ZCTitle title = null;
    private String linkName = "";
    /**
     * Unlike the other strings here, type has no default and stays null until setType is called.
     */
    private String type;
    private String appLinkName = "";
    private boolean isTitleEnabled = false;
    private String id = "";
    private String queryParams = "";
    /**
     * Defaults to 0, which makes getHeight ignore the stored height.
     */
    private int heightType = 0;
    private int height = -1;

    public ZCTitle getTitle() {
        return title;
    }
    public void setTitle(ZCTitle title) {
        this.title = title;
    }
    public String getLinkName() {
        return linkName;
    }
    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getAppLinkName() {
        return appLinkName;
    }
    public void setAppLinkName(String appLinkName) {
        this.appLinkName = appLinkName;
    }
    public boolean isTitleEnabled() {
        return isTitleEnabled;
    }
    public void setTitleEnabled(boolean titleEnabled) {
        isTitleEnabled = titleEnabled;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQueryParams() {
        return queryParams;
    }

    public void setQueryParams(String queryParams) {
        this.queryParams = queryParams;
    }

    public void setBgColor(String bgColor) {
        
    }

    public void setBgImage(String bgImage) {
        
    }

    public void setHeightType(int heightType) {
        this.heightType = heightType;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Returns -1 while heightType is 0 and the stored height otherwise; for example, a height of
     * 200 gives -1 with heightType 0 and 200 with heightType 1.
     */
    public int getHeight() {
        return (heightType == 0) ? -1 : height;
    }
}
