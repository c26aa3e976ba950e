/*
 * Holds six values, each set once by the constructor and only ever read back through its getter.
 * No field can change after construction, so one instance can be kept until the application's
 * sections arrive and then be read as it was given. Nothing here checks, trims or parses the
 * values. The component type is the only one that is not a string.
 */
package com.fenviza.DoctorOnCallandVideo;

import com.zoho.creator.framework.model.components.ZCComponentType;

/**
 * A component of another application that an open URL asked for: it is opened once the sections
 * of its application have been fetched.
 */
public class OpenUrlValueHolder {

    private final String appOwnerName;
    private final String appLinkName;
    private final String compLinkName;
    private final ZCComponentType componentType;
    private final String queryString;
    /**
     * Stored as the raw string the caller passed. No value is checked against a known set here, so
     * any string, or null, comes back unchanged.
     */
    private final String openUrlOtherAppWindowType;

    /**
     * Null is accepted for every argument, and the matching getter then returns null.
     */
    public OpenUrlValueHolder(String appOwnerName, String appLinkName, String compLinkName, ZCComponentType componentType, String queryString, String openUrlOtherAppWindowType) {
        this.appOwnerName = appOwnerName;
        this.appLinkName = appLinkName;
        this.compLinkName = compLinkName;
        this.componentType = componentType;
        this.queryString = queryString;
        this.openUrlOtherAppWindowType = openUrlOtherAppWindowType;
    }

    public String getAppOwnerName() {
        return appOwnerName;
    }

    public String getAppLinkName() {
        return appLinkName;
    }

    public String getCompLinkName() {
        return compLinkName;
    }

    public ZCComponentType getComponentType() {
        return componentType;
    }

    public String getQueryString() {
        return queryString;
    }

    public String getOpenUrlOtherAppWindowType() {
        return openUrlOtherAppWindowType;
    }
}
