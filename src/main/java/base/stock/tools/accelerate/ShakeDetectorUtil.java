package base.stock.tools.accelerate;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class ShakeDetectorUtil {

    private static Sensor mAccelerometer;
    private static SensorManager mSensorManager;

    /**
     * Must run before registerListener, which uses mSensorManager.
     */
    public static void init(Context context) {

        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

    }

    /**
     * Each call registers a new detector at UI sampling rate.
     */
    public static void registerListener(ShakeDetector.OnShakeListener listener) {

        ShakeDetector shakeDetector = new ShakeDetector();
        shakeDetector.setOnShakeListener(listener);
        mSensorManager.registerListener(shakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
    }
}
