/*
 * Detects shakes from three-axis sensor readings. Each event is turned into a g-force magnitude,
 * and the registered OnShakeListener is told once four strong readings arrive within a 1.5 second
 * window. Nothing is counted until a listener is set.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class ShakeDetector implements SensorEventListener {
    private OnShakeListener mListener;
    private long mShakeTimestamp;
    private int mShakeCount;

    public void setOnShakeListener(OnShakeListener listener) {
        this.mListener = listener;
    }

    public ShakeDetector() {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onSensorChanged(SensorEvent event) {
        if (this.mListener != null) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // Dividing by standard gravity gives g units. A device at rest reading (0, 0, 9.80665)
            // has a gForce of 1.0, well below the 3.1 threshold.
            float gX = x / 9.80665F;
            float gY = y / 9.80665F;
            float gZ = z / 9.80665F;
            float gForce = (float)Math.sqrt((double)(gX * gX + gY * gY + gZ * gZ));
            if (gForce > 3.1F) {
                long now = System.currentTimeMillis();
                // The window starts at the first strong reading of a sequence, and counting
                // restarts once more than 1500 ms have passed since then. For example, strong
                // readings at 0, 400, 900 and 1300 ms fire onShake(4).
                if (this.mShakeTimestamp + 1500L < now) {
                    this.mShakeCount = 0;
                }

                ++this.mShakeCount;
                if (this.mShakeCount >= 4) {
                    this.mListener.onShake(this.mShakeCount);
                    this.mShakeCount = 0;
                }

                if (this.mShakeCount == 1) {
                    this.mShakeTimestamp = now;
                }

            }
        }
    }

    public interface OnShakeListener {
        void onShake(int count);
    }
}
