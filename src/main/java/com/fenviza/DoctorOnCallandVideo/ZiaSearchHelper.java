/*
 * Contract for checking, enabling and launching an external search app.
 */
package com.fenviza.DoctorOnCallandVideo;

public interface ZiaSearchHelper {

    boolean assertZiaSearchAppInstallation();

    boolean isZiaSearchEnabled();

    void doZiaSearch(String query);

}
