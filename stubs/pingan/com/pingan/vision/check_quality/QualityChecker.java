// Stand-in for the Ping An card-quality SDK's image checks (not served here), done in plain Java.
package com.pingan.vision.check_quality;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Pair;

public class QualityChecker {
    /**
     * Blur as the spread of the image's Laplacian, scaled to 0 (sharp) .. 1 (flat); blurred when
     * above the threshold. An unreadable file counts as blurred.
     */
    public static Pair<Float, Boolean> checkBlur(String imagePath, float threshold) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null || bitmap.getWidth() < 3 || bitmap.getHeight() < 3) {
            return Pair.create(1f, true);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        double sum = 0;
        double sumSquares = 0;
        int count = 0;
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int i = y * width + x;
                double laplacian = 4 * gray(pixels[i]) - gray(pixels[i - 1]) - gray(pixels[i + 1])
                        - gray(pixels[i - width]) - gray(pixels[i + width]);
                sum += laplacian;
                sumSquares += laplacian * laplacian;
                count++;
            }
        }
        double mean = sum / count;
        double variance = sumSquares / count - mean * mean;
        float blur = (float) (1.0 / (1.0 + variance / 100.0));
        return Pair.create(blur, blur > threshold);
    }

    /** The part of the bitmap inside rect grown by margin on each side, kept within the image. */
    public static Bitmap cropBitmap(Bitmap bitmap, Rect rect, int margin) {
        int left = Math.max(0, rect.left - margin);
        int top = Math.max(0, rect.top - margin);
        int right = Math.min(bitmap.getWidth(), rect.right + margin);
        int bottom = Math.min(bitmap.getHeight(), rect.bottom + margin);
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    private static double gray(int color) {
        return 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
    }
}
