/*
 * Gives every screen that extends it shared lifecycle behaviour. On resume it reads the network
 * state once, registers a connectivity receiver and, when the shake feedback preference is on,
 * starts the accelerometer listener; on pause it removes both. Every network report goes through
 * toggleOfflineAndOnlineModeOnNetworkChange, which keeps a process-wide lost flag that triggers
 * sending stored entries once per reconnection, and a per-screen offline flag that subclasses hear
 * of through onToggleOfflineAndOnlineMode. The base context is wrapped for the default locale's
 * language, and the unwrapped one stays available.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

/**
 * Base of the app's activities: the locale wrapped base context, the offline mode flag (kept in
 * step with Android's network change broadcast while resumed; back online, the form entries kept
 * offline are sent), and the shake listener that opens the feedback
 * form.
 */
public abstract class ZCBaseActivity extends AppCompatActivity {

    /** Activities that keep their font scale when the system one changes set this. */
    public boolean isFixedFontScale = false;
    /**
     * When false, the screen's offline flag stays as it is and onToggleOfflineAndOnlineMode is not
     * called, though a reconnection still sends stored entries.
     */
    private boolean isActivityCanChangeToOfflineMode = true;
    private boolean isOfflineMode = false;
    /**
     * Static, so shared by all instances: the screen that sees the network return after any screen
     * saw it lost does the submitting, not each screen.
     */
    private static boolean isNetworkLost = false;
    private Context primaryBaseContext;
    private ShakeDetector shakeDetector;
    private boolean isShakeListenerRegistered = false;
    private boolean isNetworkReceiverRegistered = false;
    private final BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            toggleOfflineAndOnlineModeOnNetworkChange(MobileUtil.isNetworkAvailable(ZCBaseActivity.this));
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        primaryBaseContext = newBase;
        super.attachBaseContext(ZCContextWrapper.wrap(newBase, Locale.getDefault().getLanguage()));
    }

    public Context getPrimaryBaseContext() {
        return primaryBaseContext;
    }

    public void setIsActivityCanChangeToOfflineMode(boolean isActivityCanChangeToOfflineMode) {
        this.isActivityCanChangeToOfflineMode = isActivityCanChangeToOfflineMode;
    }

    public boolean isOfflineMode() {
        return isOfflineMode;
    }

    protected abstract void onToggleOfflineAndOnlineMode(boolean isOffline, boolean isToggled);

    @Override
    protected void onResume() {
        super.onResume();
        // The state is read here because no broadcast reaches this screen while it is paused, so a
        // change during that time would otherwise go unnoticed.
        toggleOfflineAndOnlineModeOnNetworkChange(MobileUtil.isNetworkAvailable(this));
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Tracked so onPause unregisters only what was registered; unregisterReceiver throws for a
        // receiver that is not registered.
        isNetworkReceiverRegistered = true;
        if (getSharedPreferences("SHAKE_FEEDBACK_PREFERENCES", MODE_PRIVATE).getBoolean("IS_SHAKE_FEEDBACK_ENABLED", false)) {
            registerShakeFeedbackListener();
        }
    }

    @Override
    protected void onPause() {
        unRegisterShakeFeedbackListener();
        if (isNetworkReceiverRegistered) {
            unregisterReceiver(networkChangeReceiver);
            isNetworkReceiverRegistered = false;
        }
        super.onPause();
    }

    public void toggleOfflineAndOnlineModeOnNetworkChange(boolean isNetworkAvailable) {
        // The first screen to hear that the network is back sends what was kept meanwhile.
        if (isNetworkAvailable == isNetworkLost) {
            isNetworkLost = !isNetworkAvailable;
            if (isNetworkAvailable) {
                MobileUtil.submitOfflineEntries(this);
            }
        }
        // Fires only when this screen's offline flag actually flips, so subclasses get no repeat
        // calls for the same state; isToggled is always true from here.
        if (isActivityCanChangeToOfflineMode && !isNetworkAvailable != isOfflineMode) {
            isOfflineMode = !isNetworkAvailable;
            onToggleOfflineAndOnlineMode(isOfflineMode, true);
        }
    }

    public void registerShakeFeedbackListener() {
        // Guards against registering the same listener twice; the extra is set below on the form
        // the shake opens.
        if (isShakeListenerRegistered || getIntent().getBooleanExtra("IS_SHAKE_FEEDBACK_DISABLED", false)) {
            return;
        }
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) {
            return;
        }
        // Created once and kept, so each resume registers again the same detector that onPause
        // removes.
        if (shakeDetector == null) {
            shakeDetector = new ShakeDetector();
            shakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
                @Override
                public void onShake(int count) {
                    Intent intent = new Intent(ZCBaseActivity.this, FormActivity.class);
                    intent.putExtra("IS_FEEDBACK_FORM", true);
                    intent.putExtra("IS_SHAKE_FEEDBACK_DISABLED", true);
                    startActivity(intent);
                }
            });
        }
        sensorManager.registerListener(shakeDetector, accelerometer, SensorManager.SENSOR_DELAY_UI);
        isShakeListenerRegistered = true;
    }

    public void unRegisterShakeFeedbackListener() {
        if (isShakeListenerRegistered) {
            ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(shakeDetector);
            isShakeListenerRegistered = false;
        }
    }
}
