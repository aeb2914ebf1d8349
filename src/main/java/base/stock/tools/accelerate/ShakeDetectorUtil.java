/*
 * Shares one SensorManager and its default accelerometer, giving each listener its own
 * ShakeDetector registered at UI rate and kept in a map by listener so it can be unregistered
 * later. init must run first, since both other methods use the static SensorManager.
 */
package base.stock.tools.accelerate;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.HashMap;
import java.util.Map;

public class ShakeDetectorUtil {

    private static Sensor mAccelerometer;
    private static SensorManager mSensorManager;
    private static final Map<ShakeDetector.OnShakeListener, ShakeDetector> mShakeDetectors = new HashMap<>();

    public static void init(Context context) {

        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

    }

    public static void registerListener(ShakeDetector.OnShakeListener listener) {

        ShakeDetector shakeDetector = new ShakeDetector();
        shakeDetector.setOnShakeListener(listener);
        mSensorManager.registerListener(shakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
        // Registering a listener again replaces its map entry, while the earlier detector stays
        // registered with the SensorManager.
        mShakeDetectors.put(listener, shakeDetector);
    }

    /**
     * Stops the detector that registerListener made for this listener.
     */
    public static void unregisterListener(ShakeDetector.OnShakeListener listener) {
        mSensorManager.unregisterListener(mShakeDetectors.remove(listener));
    }
}
