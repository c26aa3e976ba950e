package com.fenviza.DoctorOnCallandVideo;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {

    private static SensorEvent reading(float z) {
        return SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{0f, 0f, z})
                .build();
    }

    @Test
    public void fourStrongReadingsMakeOneShakeAndGentleOnesNone() {
        ShakeDetector detector = new ShakeDetector();
        List<Integer> shakes = new ArrayList<>();
        detector.setOnShakeListener(shakes::add);

        // About 1 g: a phone lying still is no shake, however often it is read.
        for (int i = 0; i < 10; i++) {
            detector.onSensorChanged(reading(9.81f));
        }
        assertEquals(0, shakes.size());

        // Just over the 3.1 g threshold (3.2 g), four times in a row.
        for (int i = 0; i < 3; i++) {
            detector.onSensorChanged(reading(3.2f * 9.80665f));
        }
        assertEquals(0, shakes.size());
        detector.onSensorChanged(reading(3.2f * 9.80665f));
        assertEquals(1, shakes.size());
        assertEquals(4, (int) shakes.get(0));

        // The count starts again after a shake.
        detector.onSensorChanged(reading(3.2f * 9.80665f));
        assertEquals(1, shakes.size());
    }
}
