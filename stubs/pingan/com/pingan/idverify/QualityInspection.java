// Stand-in for the Ping An HK id-card verify SDK (not served here; its checks run native models).
// Light and blur of a card image, measured in plain Java.
package com.pingan.idverify;

import android.graphics.Bitmap;
import android.graphics.Color;

public class QualityInspection {
    /** Mean luma, 0..255. */
    public float nlightGetLightValue(Bitmap bitmap) {
        return new IdCardHueDetector().nCalcBrightness(bitmap);
    }

    /** Mean absolute Laplacian of the luma: higher is sharper. */
    public float nLightGetBlurValue(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width < 3 || height < 3) {
            return 0f;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        double sum = 0;
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int i = y * width + x;
                sum += Math.abs(4 * luma(pixels[i]) - luma(pixels[i - 1]) - luma(pixels[i + 1])
                        - luma(pixels[i - width]) - luma(pixels[i + width]));
            }
        }
        return (float) (sum / ((width - 2) * (height - 2)));
    }

    private static int luma(int color) {
        return (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
    }
}
