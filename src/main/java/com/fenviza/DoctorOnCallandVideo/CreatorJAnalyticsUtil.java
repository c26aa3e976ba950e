package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;
import android.app.Application;

import com.zoho.creator.framework.user.ZOHOUser;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Analytics stub. Every method here does nothing, returns false or throws RuntimeException.
 * Callers must not call the enable or send methods without catching that exception.
 */
public final class CreatorJAnalyticsUtil implements CommonInterfaceForJAnalyticsUtil{

    /**
     * Does nothing, so it can be called at startup without the exception the enable methods throw.
     */
    public static void initZAnalytics(Application application) {

    }

    /**
     * Since Creator do not support Analytics, the method will throw RuntimeException
     * @param application Application instance
     * @param enable Value to enable/disable Usage Stats
     * @throws RuntimeException
     */
    public static void sendUsageStats(Application application, boolean enable) {
        throw new RuntimeException("Analytics is not supported");
    }


    /**
     * Since Creator do not support Analytics, the method will throw RuntimeException
     * @param enable Value to enable/disable Crash reporting
     * @throws RuntimeException
     */
    public static void enableCrashReporting(boolean enable) {
        throw new RuntimeException("Analytics is not supported");
    }

    /**
     * Since Creator do not support Analytics, the method will throw RuntimeException
     * @param enable Value to enable/disable Anonymous tracking
     * @throws RuntimeException
     */
    public static void trackAnonymously(boolean enable) {
        throw new RuntimeException("Analytics is not supported");
    }

    /**
     * Since Creator do not support Analytics, the method will return false
     * @param zuid
     * @return false
     */
    public static boolean isCrashReportingEnabled(String zuid) {
        return false;
    }

    /**
     * Since Creator do not support Analytics, the method will return false
     * @param zuid
     * @return false
     */
    public static boolean isUsageStatsEnabled(String zuid) {
        return false;
    }

    /**
     * Since Creator do not support Analytics, the method will return false
     * @param zuid
     * @return false
     */
    public static boolean isTrackingAnonymously(String zuid) {
        return false;
    }

    /**
     * Since Creator do not support Analytics, the method will return false
     * @return false
     */
    public static boolean isJAnalyticsExists() {
        return false;
    }

    /**
     * Interface to show a dialog for last session crashed.
     *
     * @param activity Activity for showing a dialog
     */
    public static void showLastSessionCrashedDialog(Activity activity) {
    }

    /**
     * Passes no dialog, so nothing is dismissed and the false result is dropped.
     */
    public static void setUserInstanceOnlyIfAlreadySet(Activity activity, ZOHOUser zohoUser) {

       setUserInstance(activity,zohoUser,null,true);

    }
    /**
     * Interface to set user instance.
     *
     * @param activity Activity
     * @param zohoUser User object
     * @return True or False
     */
    public static boolean setUserInstanceAndShowConsentDialog(Activity activity, ZOHOUser zohoUser, AnalyticsUserConsentDialog analyticsUserConsentDialog) {

        // Always returns false, but the dialog's OnDismiss still fires.
        return setUserInstance(activity,zohoUser,analyticsUserConsentDialog,false);
    }

    /**
     * Never registers the user with analytics and always returns false.
     */
    private static boolean setUserInstance(Activity activity, ZOHOUser zohoUser,AnalyticsUserConsentDialog analyticsUserConsentDialog, boolean setIfAlreadySet) {

        // A null dialog is allowed. Otherwise OnDismiss is called once before returning, so a
        // caller waiting on the dialog is released.
        if (analyticsUserConsentDialog != null) {
            analyticsUserConsentDialog.OnDismiss();
        }

        return false;
    }

    /**
     * Interface to remove a user instance.
     *
     * @param zohoUser User object
     */
    public static void removeUserInstanceFromAnalytics(ZOHOUser zohoUser) {
    }

    /**
     * Interface to set non fatal exception.
     *
     * @param throwable    Throwable object.
     */
    public static void setNonFatalException(Throwable throwable) {

    }

    /**
     * Interface to set non fatal exception along with exception details.
     *
     * @param throwable    Throwable object.
     * @param exceptionDetails Data which caused the exception.
     */
    public static void setNonFatalException(Throwable throwable, JSONObject exceptionDetails) {


    }

    /**
     * Does nothing. Events such as the negative reference count report from CustomBitmapDrawable
     * end here.
     */
    public static void addEvent(String eventCategory, String eventAction) {

    }

    /**
     * Does nothing. The properties map is neither read nor kept.
     */
    public static void addEvent(String description, String eventType, HashMap<String,String> properties) {

    }

}
