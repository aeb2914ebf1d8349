/*
 * Drives the legacy android.hardware.Camera API for camera 0: it opens the camera onto a
 * SurfaceView, picks a landscape preview size near the view's aspect ratio, sets display
 * orientation, focus and metering, and keeps a copy of the latest NV21 preview frame. Callers
 * fetch that frame with getCurrentImageBytes and turn it into a rotated Bitmap with getRawBitmap.
 * setSurfaceView must come before openCamera, and the focus point and size callback only take
 * effect if set before it, because configCameraParameters reads them once per open. onResume
 * starts a HandlerThread that can run a periodic auto-focus loop, and onPause stops that thread
 * and then closes the camera.
 */
package com.example.padb_zh_ocr_flutter.camera;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.example.padb_zh_ocr_flutter.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * @desc 摄像头操作类
 */

public class CameraOperator {
    private static final String TAG = "CameraOperator";
    private final Context context;
    private Camera camera;
    private SurfaceView surfaceView;
    private Size cameraPreviewSize;
    /**
     * Clockwise degrees (0, 90, 180 or 270) from setCameraDisplayOrientation, reused to rotate
     * bitmaps in getRawBitmap and to map focus points in calculateFocusArea.
     */
    private int sensorOrientationDegrees;
    private HandlerThread cameraThread;
    private Handler cameraHandler;
    /**
     * Written by the preview callback and read by getCurrentImageBytes, so volatile lets each
     * newly stored clone reach readers on other threads.
     */
    private volatile byte[] currentImageBytes;
    private Point focusPoint;
    /**
     * Set per open by setFocusMode; when false, openCamera requests one auto focus and the focus
     * loop keeps re-triggering it.
     */
    private boolean useContinuousFocus;
    /**
     * Counts preview frames since the last open; closeCamera resets it so every new open again
     * drops its first ten frames.
     */
    private int imageCount;
    private CameraPreviewSizeCallBack cameraPreviewSizeCallBack;

    public interface CameraPreviewSizeCallBack {
        void onCameraPreviewSizeAvailable(Size size);
    }

    public CameraOperator(Context context) {
        this.context = context;
    }

    public void onCreate() {
    }

    public void onResume() {
        startBackgroundThread();
    }

    public void onPause() {
        stopBackgroundThread();
        // The thread is stopped first so the pending delayed focus runnable is discarded and the
        // looper has exited before the camera is released.
        closeCamera();
    }

    public void release() {
        onPause();
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * Checks a device-wide system feature, not the opened camera's parameters; setFlashMode does
     * that per-camera check separately.
     */
    public boolean isSupportFlash() {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }
        FeatureInfo[] fis = pm.getSystemAvailableFeatures();
        if (fis == null) {
            return false;
        }
        for (FeatureInfo fi : fis) {
            if (fi != null && PackageManager.FEATURE_CAMERA_FLASH.equals(fi.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Silently does nothing when no camera is open or the mode is not in the camera's supported
     * list; parameter failures are only logged.
     */
    public void setFlashMode(String flashMode) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes == null || !flashModes.contains(flashMode)) {
                return;
            }
            parameters.setFlashMode(flashMode);
            camera.setParameters(parameters);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }

    public void setCameraPreviewSizeCallBack(CameraPreviewSizeCallBack cameraPreviewSizeCallBack) {
        this.cameraPreviewSizeCallBack = cameraPreviewSizeCallBack;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void setFocusPoint(Point focusPoint) {
        this.focusPoint = focusPoint;
    }

    /**
     * The frame is null until more than ten frames have arrived after an open, and again after
     * closeCamera, while the size keeps its last value.
     */
    public Pair<byte[], Size> getCurrentImageBytes() {
        byte[] data = currentImageBytes;
        return Pair.create(data, cameraPreviewSize);
    }

    public int getSensorOrientationDegrees() {
        return sensorOrientationDegrees;
    }

    public Size getPreviewOutputSize() {
        return cameraPreviewSize;
    }

    /**
     * Converts NV21 to a full-quality JPEG, decodes it, then rotates by the sensor orientation, so
     * a 1920x1080 frame at 90 degrees yields a 1080x1920 bitmap. previewSize must match the
     * frame's real dimensions; null input, a failed decode or any exception gives null.
     */
    public Bitmap getRawBitmap(byte[] data, Size previewSize) {
        if (data == null || previewSize == null) {
            return null;
        }
        ByteArrayOutputStream baos = null;
        try {
            YuvImage image = new YuvImage(data, ImageFormat.NV21, previewSize.getWidth(), previewSize.getHeight(), null);
            baos = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, previewSize.getWidth(), previewSize.getHeight()), 100, baos);
            byte[] bytes = baos.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                return null;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(sensorOrientationDegrees);
            return Bitmap.createBitmap(bitmap,0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
			LogUtils.e(TAG, e.getMessage());
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException ignored) {

                }
            }
        }
        return null;
    }

    public void openCamera() {
        // Returns early when already open, so repeated calls do not reopen; without a surface
        // there is nothing to preview on.
        if (camera != null || surfaceView == null) {
            return;
        }
        try {
            camera = Camera.open(0);
            final Camera.Parameters parameters = camera.getParameters();
            // Parameter setup also applies the display orientation to the camera object, so it
            // must run after Camera.open.
            configCameraParameters(parameters);
            camera.setParameters(parameters);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            // Continuous focus needs no trigger; auto mode gets one request right after the
            // preview starts.
            if (!useContinuousFocus) {
                requestAutoFocus();
            }
            // Skip the first frames while the sensor settles
            camera.setPreviewCallback((data, camera) -> {
                if (++imageCount > 10) {
                    // The frame is cloned so the stored array does not share storage with the
                    // array handed to the callback.
                    currentImageBytes = data == null ? null : data.clone();
                }
            });
        } catch (Exception e) {
			LogUtils.e(TAG, e.getMessage());
            // Any failure during open releases the camera and resets state, so a later openCamera
            // call can try again.
            closeCamera();
        }
    }

    private void configCameraParameters(Camera.Parameters parameters) {
        // The callback receives the chosen size before setParameters runs, so it is notified even
        // if applying the parameters later fails.
        cameraPreviewSize = choosePreviewSize(parameters);
        if (cameraPreviewSizeCallBack != null) {
            cameraPreviewSizeCallBack.onCameraPreviewSizeAvailable(cameraPreviewSize);
        }
        parameters.setPreviewSize(cameraPreviewSize.getWidth(), cameraPreviewSize.getHeight());
        parameters.setPreviewFormat(ImageFormat.NV21);
        sensorOrientationDegrees = setCameraDisplayOrientation();
        setFocusMode(parameters);
        setFocusArea(parameters);
    }

    private Size choosePreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        int displayWidth = surfaceView == null ? 0 : surfaceView.getWidth();
        int displayHeight = surfaceView == null ? 0 : surfaceView.getHeight();
        // The ratio is long side over short side; an unmeasured view falls back to 16:9. For a
        // 1080x2340 view it is about 2.167, so 1920x1080 (1.778, off by 0.389) fails the 0.15
        // tolerance and only the fallback pass can pick it.
        double displayRatio = displayWidth > 0 && displayHeight > 0
                ? Math.max(displayWidth, displayHeight) * 1d / Math.min(displayWidth, displayHeight)
                : 16d / 9d;
        // Largest landscape size up to 1080p whose ratio is close to the display's
        Camera.Size bestSize = null;
        for (Camera.Size size : previewSizes) {
            if (size.width < size.height) {
                continue;
            }
            long area = (long) size.width * size.height;
            if (area > 1920L * 1080L) {
                continue;
            }
            double ratio = size.width * 1d / size.height;
            if (Math.abs(ratio - displayRatio) > 0.15) {
                continue;
            }
            // The comparison is strict, so among candidates of equal area the first one listed
            // wins.
            if (area > (bestSize == null ? 0L : (long) bestSize.width * bestSize.height)) {
                bestSize = size;
            }
        }
        // Otherwise the closest ratio, preferring the larger size on near ties
        if (bestSize == null) {
            long bestArea = 0L;
            double bestDiff = Double.MAX_VALUE;
            for (Camera.Size size : previewSizes) {
                if (size.width < size.height) {
                    continue;
                }
                long area = (long) size.width * size.height;
                if (area > 1920L * 1080L) {
                    continue;
                }
                double ratio = size.width * 1d / size.height;
                double diff = Math.abs(ratio - displayRatio);
                // Ratios within 0.001 of the best so far count as a tie, and the larger area then
                // wins.
                if (diff < bestDiff || (Math.abs(diff - bestDiff) < 0.001 && area > bestArea)) {
                    bestDiff = diff;
                    bestArea = area;
                    bestSize = size;
                }
            }
        }
        if (bestSize == null) {
            // Reached only when every supported size is portrait or larger than 1920x1080 in area;
            // the camera's current preview size is used as is.
            bestSize = parameters.getPreviewSize();
        }
        LogUtils.i(TAG, "selected preview size: " + bestSize.width + "x" + bestSize.height);
        return new Size(bestSize.width, bestSize.height);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private int setCameraDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm == null ? 0 : wm.getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        // Subtracts display rotation from the sensor's mounting angle, e.g. a sensor at 90 with
        // the display at ROTATION_90 gives 0, and at ROTATION_0 gives 90.
        int result = (info.orientation - degrees + 360) % 360;
        if (camera != null) {
            camera.setDisplayOrientation(result);
        }
        return result;
    }

    /**
     * Prefers continuous-picture focus, then auto; with neither, the focus mode is left unchanged
     * and the periodic trigger stays enabled.
     */
    private void setFocusMode(Camera.Parameters parameters) {
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes == null) {
            return;
        }
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            useContinuousFocus = true;
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            useContinuousFocus = false;
        } else {
            useContinuousFocus = false;
        }
    }

    private void setFocusArea(Camera.Parameters parameters) {
        // Requires a focus point, a laid-out surface and device support for at least one focus
        // area.
        if (focusPoint == null || parameters.getMaxNumFocusAreas() <= 0 || surfaceView == null) {
            return;
        }
        Rect focusRect = calculateFocusArea(focusPoint.x, focusPoint.y, surfaceView.getWidth(), surfaceView.getHeight());
        // The same rectangle is used for metering when supported, at weight 1000, the top of the
        // Camera.Area weight range.
        parameters.setFocusAreas(Collections.singletonList(new Camera.Area(focusRect, 1000)));
        if (parameters.getMaxNumMeteringAreas() > 0) {
            parameters.setMeteringAreas(Collections.singletonList(new Camera.Area(focusRect, 1000)));
        }
    }

    // Maps a view point to a 300x300 area in the camera's -1000..1000 coordinate space
    private Rect calculateFocusArea(int x, int y, int screenWidth, int screenHeight) {
        // The view point is mapped to -1000..1000, rotated back into sensor coordinates, and then
        // offset by 150 to centre a 300-wide box. With no rotation, for x = 540 in a 1080-wide view,
        // left is -150 and right is 150. At x = 1080, left is 850
        // and the right edge clamps to 1000, so the box shrinks to 150.
        float vx = (x / (float) screenWidth) * 2000 - 1000;
        float vy = (y / (float) screenHeight) * 2000 - 1000;
        float sx = vx;
        float sy = vy;
        // Rotates the view-space point by the sensor orientation, e.g. at 90 degrees a top-centre
        // touch (vx 0, vy -1000) becomes sx -1000, sy 0.
        switch (sensorOrientationDegrees) {
            case 90: sx = vy; sy = -vx; break;
            case 180: sx = -vx; sy = -vy; break;
            case 270: sx = -vy; sy = vx; break;
        }
        int left = clamp((int) sx - 150, -1000, 1000);
        int top = clamp((int) sy - 150, -1000, 1000);
        // Right and bottom come from the already-clamped left and top, so at the -1000 edge the
        // box keeps its 300 size and shifts inward (sx -1000 gives left -1000, right -700); only
        // the +1000 edge shrinks it.
        return new Rect(left, top, clamp(left + 300, -1000, 1000), clamp(top + 300, -1000, 1000));
    }

    private int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    @SuppressWarnings("deprecation")
    private void closeCamera() {
        // The preview callback is removed before stopping so no frame is stored after release, and
        // the finally block clears state even if release throws.
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
            } catch (Exception e) {
				LogUtils.e(TAG, e.getMessage());
            } finally {
                camera = null;
                currentImageBytes = null;
                imageCount = 0;
            }
        }
    }

    private void startBackgroundThread() {
        // Idempotent; the focus loop starts only if a focus point is already set and the last
        // opened camera did not use continuous focus.
        if (cameraThread != null) {
            return;
        }
        cameraThread = new HandlerThread("CameraThread");
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());
        if (focusPoint != null && !useContinuousFocus) {
            focus();
        }
    }

    private void stopBackgroundThread() {
        try {
            if (cameraThread != null) {
                cameraThread.quitSafely();
                // join blocks the caller until the looper exits; on interruption the fields are
                // still cleared in finally.
                cameraThread.join();
            }
        } catch (InterruptedException e) {
			LogUtils.e(TAG, e.getMessage());
        } finally {
            cameraThread = null;
            cameraHandler = null;
        }
    }

    // Re-triggers auto focus every two seconds while the background thread runs and the opened
    // camera does not use continuous focus
    private void focus() {
        if (cameraHandler == null) {
            return;
        }
        // Exceptions are swallowed so one failed trigger does not end the loop; the loop ends when
        // stopBackgroundThread quits the looper and clears cameraHandler.
        cameraHandler.postDelayed(() -> {
            try {
                if (camera != null && !useContinuousFocus) {
                    requestAutoFocus();
                }
            } catch (Exception ignored) {

            }
            focus();
        }, 2000);
    }

    private void requestAutoFocus() {
        try {
            if (camera != null) {
                // A null callback means the focus result is never observed, and any exception from
                // the request is ignored.
                camera.autoFocus(null);
            }
        } catch (Exception ignored) {

        }
    }
}
