package common.android.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Stands in for the support library's shake detector: listens to the accelerometer from
 * construction until stop, and runs onShake when the measured acceleration exceeds
 * SHAKE_ACCELERATION (2.5 g), at most once per SHAKE_INTERVAL_MILLIS.
 */
public class ShakeDetector implements SensorEventListener {

    private static final float SHAKE_ACCELERATION = 2.5f * SensorManager.GRAVITY_EARTH;
    private static final long SHAKE_INTERVAL_MILLIS = 1000;

    private final SensorManager sensorManager;
    private final Runnable onShake;
    private long lastShakeAt;

    public ShakeDetector(Context context, Runnable onShake) {
        this.onShake = onShake;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double acceleration = Math.sqrt(x * x + y * y + z * z);
        long now = System.currentTimeMillis();
        if (acceleration > SHAKE_ACCELERATION && now - lastShakeAt > SHAKE_INTERVAL_MILLIS) {
            lastShakeAt = now;
            onShake.run();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
