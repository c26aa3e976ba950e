/*
 * Stores a web widget's address and title, and inherits the rest of its component state from
 * ZCPageComponent.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

public class ZCPageWidget extends ZCPageComponent {

    private String widgetUrl = "";
    private ZCTitle title = null;

    public String getWidgetUrl() {
        return widgetUrl;
    }

    public void setWidgetUrl(String widgetUrl) {
        this.widgetUrl = widgetUrl;
    }

    public void setTitle(ZCTitle title) {
        this.title = title;
    }

    public ZCTitle getTitle() {
        return title;
    }
}
