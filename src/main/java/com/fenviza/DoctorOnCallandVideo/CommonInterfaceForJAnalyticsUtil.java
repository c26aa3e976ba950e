/*
 * Declares a nested callback with one OnDismiss method, for dialog dismissal.
 */
package com.fenviza.DoctorOnCallandVideo;

public interface CommonInterfaceForJAnalyticsUtil {
    interface AnalyticsUserConsentDialog{
        public void OnDismiss();
    }

}
