/*
 * Watches the accelerometer and runs a callback when the device is shaken hard, at most once every
 * 500 ms. The constructor registers for sensor updates at UI rate only if an accelerometer exists.
 * Without one the callback is never stored and nothing fires. After stop, the listener is
 * unregistered and the callback is dropped, so no later shake reaches it.
 */
package words.gui.android.activities.game;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {
    private SensorManager sensorManager;
    private Runnable onShake;

    private long lastShakeTime;

    ShakeDetector(Context context, Runnable onShake) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            this.onShake = onShake;
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
        onShake = null;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            long currTime = System.currentTimeMillis();
            if (currTime - lastShakeTime > 500) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];

                // Subtracts gravity from the total acceleration magnitude, so a device at rest
                // reads about 0. A total of 15 m/s² gives about 5.19, just under the 5.25
                // threshold.
                double acceleration = Math.sqrt(Math.pow(x, 2) +
                                                Math.pow(y, 2) +
                                                Math.pow(z, 2)) - SensorManager.GRAVITY_EARTH;
                final double threshold = 5.25;
                if (acceleration > threshold) {
                    lastShakeTime = currTime;
                    Runnable onShake = this.onShake;
                    if (onShake != null) {
                        onShake.run();
                    }
                }
            }
        }
    }
}
