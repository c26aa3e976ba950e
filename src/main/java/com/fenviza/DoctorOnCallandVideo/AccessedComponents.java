package com.fenviza.DoctorOnCallandVideo;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;

import java.text.DateFormat;
import java.util.Date;

/**
 * One recently visited component, as the recents list shows it: its application, its name and type,
 * and when it was opened. Entries opened on the same day share a date value, which groups them.
 */
public class AccessedComponents {

    private final String appOwner;
    private final String appLinkName;
    private final String appName;
    private final ZCComponentType componentType;
    private final String componentName;
    private final String componentLinkName;
    private final long accessedTime;
    private boolean isStoredOffline = false;
    private boolean isNotificationEnabled = false;
    private String offlineFormLinkName = null;

    public AccessedComponents(String appOwner, String appLinkName, String appName, ZCComponentType componentType, String componentName, String componentLinkName, long accessedTime) {
        this.appOwner = appOwner;
        this.appLinkName = appLinkName;
        // A component opened before its application's name was known is listed under the link name.
        this.appName = appName != null ? appName : appLinkName;
        this.componentType = componentType;
        this.componentName = componentName;
        this.componentLinkName = componentLinkName;
        this.accessedTime = accessedTime;
    }

    public String getAppOwner() {
        return appOwner;
    }

    public String getAppLinkName() {
        return appLinkName;
    }

    public String getAppName() {
        return appName;
    }

    public ZCComponentType getComponentType() {
        return componentType;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getComponentLinkName() {
        return componentLinkName;
    }

    /**
     * The day the component was opened, in the device's medium date format.
     */
    public String getDateValue() {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(accessedTime));
    }

    public boolean isStoredOffline() {
        return isStoredOffline;
    }

    public void setStoredOffline(boolean isStoredOffline) {
        this.isStoredOffline = isStoredOffline;
    }

    void setNotificationEnabled(boolean isNotificationEnabled) {
        this.isNotificationEnabled = isNotificationEnabled;
    }

    void setOfflineFormLinkName(String offlineFormLinkName) {
        this.offlineFormLinkName = offlineFormLinkName;
    }

    /**
     * Gives a component rebuilt from this entry what the entry kept beyond its names and type.
     */
    public void setComponentSpecificPropertiesInZCComponent(ZCComponent component) {
        component.setAppDisplayName(appName);
        component.setNotificationEnabled(isNotificationEnabled);
        component.setOfflineFormLinkName(offlineFormLinkName);
    }
}
