/*
 * Static helpers for a face-check camera. They scale a TextureView preview to fill its view,
 * repack a three-plane YUV Image into NV21 bytes, and turn NV21 into an upright Bitmap through a
 * JPEG round trip. Others screen bitmaps and MP4 files for near-black or mostly green content,
 * Base64-encode a file and pick an extension from magic bytes. isUsableVideo samples frames and
 * judges each with isUsableBitmap.
 */
package com.example.padb_face_check_flutter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.media.MediaMetadataRetriever;
import android.util.Base64;
import android.util.Log;
import android.util.Size;
import android.view.TextureView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;

final class PadbFaceCameraUtils {
    private static final String TAG = "PadbFaceCameraUtils";

    private PadbFaceCameraUtils() {
    }

    /**
     * The TextureView stretches the buffer to its bounds, so the matrix undoes that per-axis
     * stretch and applies the larger one instead, filling the view and cropping around the center.
     * For example, a 1080x2340 view and a 1280x720 preview at 90 degrees give a 720x1280 buffer,
     * scaleX 1.5 and scaleY about 1.83, so x is scaled by about 1.22 and y by 1.
     */
    static void configurePortraitPreview(TextureView textureView, Size previewSize, int displayOrientation) {
        int viewWidth = textureView.getWidth();
        int viewHeight = textureView.getHeight();
        // An unmeasured view has zero size, so the transform takes effect only when this runs
        // after layout.
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }

        boolean swappedDimensions = displayOrientation == 90 || displayOrientation == 270;
        float bufferWidth = swappedDimensions ? previewSize.getHeight() : previewSize.getWidth();
        float bufferHeight = swappedDimensions ? previewSize.getWidth() : previewSize.getHeight();

        float scaleX = viewWidth / bufferWidth;
        float scaleY = viewHeight / bufferHeight;
        float cover = Math.max(scaleX, scaleY);

        Matrix matrix = new Matrix();
        matrix.setScale(cover / scaleX, cover / scaleY, viewWidth / 2f, viewHeight / 2f);
        textureView.setTransform(matrix);
    }

    /**
     * Assumes three planes with chroma at half resolution on both axes. The output is width*height
     * luma bytes followed by width*height/2 interleaved chroma bytes, so 640x480 gives 307200 +
     * 153600 = 460800.
     */
    static byte[] imageToNv21(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int frameSize = width * height;
        byte[] nv21 = new byte[frameSize * 3 / 2];
        Image.Plane[] planes = image.getPlanes();
        int outputOffset = 0;

        for (int planeIndex = 0; planeIndex < 3; planeIndex++) {
            ByteBuffer buffer = planes[planeIndex].getBuffer();
            int rowStride = planes[planeIndex].getRowStride();
            int pixelStride = planes[planeIndex].getPixelStride();
            int planeWidth = planeIndex == 0 ? width : width / 2;
            int planeHeight = planeIndex == 0 ? height : height / 2;
            byte[] row = new byte[rowStride];

            for (int y = 0; y < planeHeight; y++) {
                // A plane's last row can be shorter than rowStride, so only the bytes left are
                // read and later indexes are skipped.
                int length = Math.min(rowStride, buffer.remaining());
                buffer.get(row, 0, length);
                for (int x = 0; x < planeWidth; x++) {
                    // Luma is copied in order, and pixelStride steps over interleaved samples. A
                    // chroma sample at row y, column x lands at frameSize + (y*planeWidth + x)*2,
                    // so width 640, row 1, column 3 gives frameSize + 646 for V and 647 for U.
                    if (planeIndex == 0) {
                        int pos = outputOffset++;
                        int sourceIndex = x * pixelStride;
                        if (sourceIndex < length && pos < nv21.length) {
                            nv21[pos] = row[sourceIndex];
                        }
                    } else {
                        // NV21 interleaves chroma as V,U: V (plane 2) on even, U (plane 1) on odd offsets
                        int pos = frameSize + (y * planeWidth + x) * 2 + (planeIndex == 1 ? 1 : 0);
                        int sourceIndex = x * pixelStride;
                        if (sourceIndex < length && pos < nv21.length) {
                            nv21[pos] = row[sourceIndex];
                        }
                    }
                }
            }
        }

        return nv21;
    }

    static Bitmap nv21ToPortraitBitmap(byte[] nv21, Size previewSize, int displayOrientation) {
        // Length must be width*height*3/2, such as 1382400 bytes for 1280x720.
        if (nv21 == null || nv21.length != previewSize.getWidth() * previewSize.getHeight() * 3 / 2) {
            return null;
        }

        try {
            YuvImage yuvImage = new YuvImage(nv21, ImageFormat.NV21, previewSize.getWidth(), previewSize.getHeight(), null);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            if (!yuvImage.compressToJpeg(new Rect(0, 0, previewSize.getWidth(), previewSize.getHeight()), 90, jpeg)) {
                return null;
            }

            byte[] jpegBytes = jpeg.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length);
            if (bitmap == null) {
                return null;
            }

            Matrix matrix = new Matrix();
            matrix.postRotate(displayOrientation);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can hand back the source itself when no transform is needed, as at 0
            // degrees, so only a distinct source is recycled.
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            return rotated;
        } catch (Throwable error) {
            Log.e(TAG, "Unable to create fallback image", error);
            return null;
        }
    }

    /**
     * Bitmaps under 64 pixels on a side are rejected. The rest are sampled on about a 20 by 20
     * grid starting half a step in. For example, 480x640 gives steps 24 and 32 and 400 samples.
     */
    static boolean isUsableBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() < 64 || bitmap.getHeight() < 64) {
            return false;
        }

        int stepX = Math.max(1, bitmap.getWidth() / 20);
        int stepY = Math.max(1, bitmap.getHeight() / 20);
        long red = 0;
        long green = 0;
        long blue = 0;
        int count = 0;

        for (int y = stepY / 2; y < bitmap.getHeight(); y += stepY) {
            for (int x = stepX / 2; x < bitmap.getWidth(); x += stepX) {
                int color = bitmap.getPixel(x, y);
                red += Color.red(color);
                green += Color.green(color);
                blue += Color.blue(color);
                count++;
            }
        }

        if (count == 0) {
            return false;
        }

        double avgRed = red / (double) count;
        double avgGreen = green / (double) count;
        double avgBlue = blue / (double) count;
        // Rec. 709 luma weights are used. An average of 8 or less counts as near-black. Green
        // above 1.8 times both red and blue and above 70, as in (30,120,40), counts as mostly
        // green.
        double luminance = 0.2126 * avgRed + 0.7152 * avgGreen + 0.0722 * avgBlue;
        boolean mostlyGreen = avgGreen > avgRed * 1.8 && avgGreen > avgBlue * 1.8 && avgGreen > 70;
        return luminance > 8 && !mostlyGreen;
    }

    static boolean isUsableVideo(File video) {
        // Files of 1024 bytes or less are rejected without being opened.
        if (video == null || !video.isFile() || video.length() <= 1024) {
            return false;
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getAbsolutePath());
            String durationValue = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long durationMs = durationValue == null ? 0 : Long.parseLong(durationValue);
            if (durationMs <= 0) {
                return false;
            }

            // Positions are microseconds at a quarter, a half and three quarters of the duration,
            // so 4000 ms gives 1000000, 2000000 and 3000000.
            long[] positionsUs = {
                    durationMs * 1000 / 4,
                    durationMs * 1000 / 2,
                    durationMs * 3000 / 4
            };
            for (long positionUs : positionsUs) {
                Bitmap frame = retriever.getFrameAtTime(positionUs, MediaMetadataRetriever.OPTION_CLOSEST);
                boolean usable = isUsableBitmap(frame);
                if (frame != null) {
                    frame.recycle();
                }
                // A missing frame fails too, since isUsableBitmap rejects null.
                if (!usable) {
                    return false;
                }
            }
            return true;
        } catch (Throwable error) {
            Log.e(TAG, "Unable to validate MP4", error);
            return false;
        } finally {
            // Errors from release are swallowed so they cannot replace the result already chosen.
            try {
                retriever.release();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * A missing file or failed read gives an empty string; NO_WRAP keeps the Base64 on one line.
     */
    static String fileToBase64(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }

        try (FileInputStream inputStream = new FileInputStream(file);
             ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
            return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
        } catch (Throwable error) {
            Log.e(TAG, "图片转换 Base64 失败", error);
            return "";
        }
    }

    static String getImageExtension(byte[] imageData) {
        if (imageData != null && imageData.length >= 8
                && imageData[0] == (byte) 0x89
                && imageData[1] == 'P'
                && imageData[2] == 'N'
                && imageData[3] == 'G') {
            return ".png";
        }

        // JPEG data starts with FF D8 FF; anything else, including null, falls back to ".img".
        if (imageData != null && imageData.length >= 3
                && imageData[0] == (byte) 0xFF
                && imageData[1] == (byte) 0xD8
                && imageData[2] == (byte) 0xFF) {
            return ".jpg";
        }

        return ".img";
    }
}
