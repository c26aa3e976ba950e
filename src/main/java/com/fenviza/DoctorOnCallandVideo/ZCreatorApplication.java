package com.fenviza.DoctorOnCallandVideo;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.github.orangegangsters.lollipin.lib.managers.LockManager;

import java.io.File;

/**
 * The app's Application: applies the app configuration at start and keeps the app-wide flags.
 */
public class ZCreatorApplication extends Application {

    public static boolean isPortalDetailsFromFile = false;
    public static boolean isCustomizedPortalApp = false;
    public static boolean isCodeSignedApp = false;
    public static ZCreatorApplication delegate;

    public boolean fcmRegistered = false;
    private String insId;
    private boolean isShakeFeedbackEnabled;

    @Override
    public void onCreate() {
        super.onCreate();
        delegate = this;
        ZCAppConfiguration.initializeAppConfigurationSettings(this);
        // The sign-in SDK is set up once for the process; every sign-in screen uses that set-up.
        CreatorOAuthUtil.INSTANCE.init(this);
        // With a PIN set, the app asks for it whenever it comes back to the front.
        LockManager.getInstance().enableAppLock(this, CustomPinActivity.class);
        LockManager.getInstance().getAppLock().addIgnoredActivity(SplashScreen.class);
        isShakeFeedbackEnabled = getSharedPreferences("SHAKE_FEEDBACK_PREFERENCES", Context.MODE_PRIVATE).getBoolean("IS_SHAKE_FEEDBACK_ENABLED", false);
    }

    /** A device is taken as rooted when an su binary stands in one of the usual places. */
    public static boolean isDeviceRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registration for push notifications. No push service is reachable from this host, so the
     * device stays unregistered and fcmRegistered stays false.
     */
    public void registerNotification() {
    }

    public void setInsId(String insId) {
        this.insId = insId;
    }

    public boolean isAccerlerometerAvailable() {
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }

    public void setShakeFeedbackEnabled(boolean isShakeFeedbackEnabled) {
        this.isShakeFeedbackEnabled = isShakeFeedbackEnabled;
    }
}
