/*
 * Callback for handling a back press, which returns a boolean result to the caller.
 */
package com.fenviza.DoctorOnCallandVideo;

public interface CustomActivityCallbackListener {
    boolean onBackPressed();
}
