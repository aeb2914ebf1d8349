package base.stock.tools;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * A short tap of the vibrator, as feedback for a drag or long press.
 */
public class VibrateUtils {

    private static final long DURATION = 30;

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createOneShot(DURATION, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }
}
