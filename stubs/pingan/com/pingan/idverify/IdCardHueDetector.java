// Stand-in for the Ping An HK id-card verify SDK (not served here; its checks run native models).
// The colour checks, measured in plain Java where that is possible; the checks that need the
// vendor's models (photocopy, light spot, image tie value) answer as failed.
package com.pingan.idverify;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.List;

public class IdCardHueDetector {
    /** Mean luma, 0..255. */
    public int nCalcBrightness(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        long sum = 0;
        for (int color : pixels) {
            sum += (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
        }
        return pixels.length == 0 ? 0 : (int) (sum / pixels.length);
    }

    /** 1 (blurred): no sharpness model is present. */
    public int nCalcBlurriness03(Bitmap bitmap, float threshold) {
        return 1;
    }

    public int nCalcBlurriness18(Bitmap bitmap, float threshold) {
        return 1;
    }

    /** True (spot found): no light-spot model is present. */
    public boolean nCheckBrightSpot03(Bitmap bitmap) {
        return true;
    }

    public boolean nCheckBrightSpot18(Bitmap bitmap) {
        return true;
    }

    /** True (looks like a photocopy): no photocopy model is present. */
    public boolean nIsGrayCopy(Bitmap bitmap, List<Vertices> corners) {
        return true;
    }

    public boolean nIsGrayCopy18(Bitmap bitmap, List<Vertices> corners) {
        return true;
    }

    public long mF0aXZlU2VsZWN0TNEW(String imageBase64, String salt) {
        return 0L;
    }
}
