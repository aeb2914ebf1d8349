// Stand-in for the Ping An HK id-card verify SDK (not served here; its checks run native models).
// YUV frame work in plain Java: NV21 in, I420 out, and I420 to a bitmap.
package com.pingan.vision.hkid.libyuv_utils;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class YuvUtil {
    public static void init(int width, int height, int dstWidth, int dstHeight) {
    }

    /** NV21 to I420, rotated by 0, 90, 180 or 270 degrees (sizes unchanged apart from the turn). */
    public static void compressYUV(byte[] nv21, int width, int height, byte[] dst, int dstWidth, int dstHeight,
                                   int mode, int degree, boolean mirror) {
        int outWidth = degree % 180 == 0 ? width : height;
        int outHeight = degree % 180 == 0 ? height : width;
        int ySize = outWidth * outHeight;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int[] p = rotate(x, y, width, height, degree, mirror);
                dst[p[1] * outWidth + p[0]] = nv21[y * width + x];
            }
        }
        int uvWidth = width / 2;
        int uvHeight = height / 2;
        for (int y = 0; y < uvHeight; y++) {
            for (int x = 0; x < uvWidth; x++) {
                int[] p = rotate(x, y, uvWidth, uvHeight, degree, mirror);
                int at = p[1] * (outWidth / 2) + p[0];
                int from = width * height + y * width + 2 * x;
                dst[ySize + at] = nv21[from + 1];
                dst[ySize + ySize / 4 + at] = nv21[from];
            }
        }
    }

    /** Cuts a width x height part at (startX, startY) out of an I420 frame. */
    public static void cropYUV(byte[] src, int srcWidth, int srcHeight, byte[] dst, int width, int height,
                               int startX, int startY) {
        for (int y = 0; y < height; y++) {
            System.arraycopy(src, (startY + y) * srcWidth + startX, dst, y * width, width);
        }
        int srcY = srcWidth * srcHeight;
        int dstY = width * height;
        for (int y = 0; y < height / 2; y++) {
            int from = (startY / 2 + y) * (srcWidth / 2) + startX / 2;
            System.arraycopy(src, srcY + from, dst, dstY + y * (width / 2), width / 2);
            System.arraycopy(src, srcY + srcY / 4 + from, dst, dstY + dstY / 4 + y * (width / 2), width / 2);
        }
    }

    public static void i420ToBitmap(byte[] i420, Bitmap bitmap, int width, int height) {
        int ySize = width * height;
        int[] pixels = new int[ySize];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int uv = (y / 2) * (width / 2) + x / 2;
                int luma = i420[y * width + x] & 0xff;
                int u = (i420[ySize + uv] & 0xff) - 128;
                int v = (i420[ySize + ySize / 4 + uv] & 0xff) - 128;
                pixels[y * width + x] = Color.rgb(clamp(luma + 1.402f * v),
                        clamp(luma - 0.344f * u - 0.714f * v), clamp(luma + 1.772f * u));
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private static int[] rotate(int x, int y, int width, int height, int degree, boolean mirror) {
        if (mirror) {
            x = width - 1 - x;
        }
        switch ((degree % 360 + 360) % 360) {
            case 90:
                return new int[]{height - 1 - y, x};
            case 180:
                return new int[]{width - 1 - x, height - 1 - y};
            case 270:
                return new int[]{y, width - 1 - x};
            default:
                return new int[]{x, y};
        }
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
