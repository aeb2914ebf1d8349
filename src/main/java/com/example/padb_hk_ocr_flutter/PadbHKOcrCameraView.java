/*
 * Drives a landscape camera preview that captures an identity card in two stages and reports
 * progress codes and a final result through a callback. A handler thread pulls about 30 preview
 * frames per second and passes them to the detector SDK. The first stage needs one normal-light
 * frame that passes the card-type and quality checks. The second stage turns on the torch and
 * saves light cutouts until a count or time limit is reached, then picks two of them by
 * brightness. Motion-sensor callbacks update a shared timestamp, and the frame loop uses it to
 * pause and reset detection while the device moves. Results and tips are posted to the main
 * thread.
 */
package com.example.padb_hk_ocr_flutter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Pair;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;

import com.example.padb_zh_ocr_flutter.camera.CameraOperator;
import com.example.padb_zh_ocr_flutter.ui.AutoFitSurfaceView;
import com.example.padb_zh_ocr_flutter.utils.ImageUtils;
import com.example.padb_zh_ocr_flutter.utils.LogUtils;
import com.pingan.idverify.VerticesDetectionResultNew;
import com.pingan.idverify.bean.QualityInspectionOptionParams;
import com.pingan.idverify.bean.QualityInspectionResult;
import com.pingan.idverify.bean.Thresholds;
import com.pingan.idverify.detector.PaDetectorManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PadbHKOcrCameraView extends FrameLayout implements SensorEventListener {
    private static final String TAG = "PadbHKOcrCameraView";

    /**
     * Delay after motion stops before frames are processed again, so the "none" tip reaches the
     * callback before new detection tips.
     */
    private static final long TIP_SYNC_DURATION_MS = 100L;
    private static final String MOTION_TIP_CODE = "9000";
    /**
     * The device counts as stable only after this many milliseconds with no sensor reading over
     * its threshold.
     */
    private static final long STABLE_DURATION_MS = 500L;
    /**
     * The three thresholds are compared against, in turn, linear-acceleration magnitude, gyroscope
     * magnitude, and the change between two consecutive raw accelerometer readings.
     */
    private static final float MOTION_THRESHOLD = 1.5f;
    private static final float ROTATION_THRESHOLD = 0.35f;
    private static final float TRANSLATION_THRESHOLD = 0.35f;
    /**
     * Passed unchanged to the SDK's per-frame light inspection.
     */
    private static final float[] LIGHT_THRESHOLDS = new float[]{100f, 220f};

    /**
     * Target frame spacing is 1000 / 30 = 33 ms with integer division.
     */
    private static final int FPS = 30;
    /**
     * Reaching this many saved light cutouts ends the torch stage, even inside the time window.
     */
    private static final int LIGHT_CAPTURE_MAX_COUNT = 30;

    /**
     * Timing of the torch stage: frames within 200 ms of the torch turning on are skipped. The
     * torch goes off 600 ms after the first passing light frame, and capture ends 700 ms after it.
     */
    private static final int OPEN_LIGHT_TO_CAPTURE_MS = 200;
    private static final int CAPTURE_TO_CLOSE_LIGHT_MS = 600;
    private static final int CAPTURE_DURATION_MS = 700;

    /**
     * Scan-frame size in dp, converted with the display density. At density 2.0 it becomes 800 x
     * 508 px.
     */
    private static final int SCREEN_RECT_WIDTH_FINAL_LANDSCAPE_DP = 400;
    private static final int SCREEN_RECT_HEIGHT_FINAL_LANDSCAPE_DP = 254;
    private static final int SCREEN_RECT_VERTICAL_OFFSET_LANDSCAPE_DP = 0;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PadbHKOcrWidgetParams params;
    private final SensorManager sensorManager;
    private final Sensor accelerationSensor;
    private final Sensor rawAccelerationSensor;
    private final Sensor gyroscopeSensor;
    private final Context context;
    private final Activity activity;

    private CameraOperator cameraOperator;
    private AutoFitSurfaceView surfaceView;

    private OnHKOcrCallback callback;

    private Handler imageProcessHandler;
    private HandlerThread imageProcessThread;
    private long lastProcessTimestamp = 0;

    /**
     * Visible size is this view's size. Resize size is the enlarged surface size that covers it,
     * and the offsets are the margins that centre the surface. All start at 1 or 0 so size getters
     * never see zero before layout.
     */
    private int previewVisibleWidth = 1;
    private int previewVisibleHeight = 1;
    private int previewResizeWidth = 1;
    private int previewResizeHeight = 1;
    private int previewOffsetLeft = 0;
    private int previewOffsetTop = 0;
    /**
     * Detection state shared by the frame loop, motion gating and resets. photoIndex 0 waits for
     * the normal shot and 1 runs the torch stage. startCaptureTime stays 0 until the first light
     * frame passes.
     */
    private boolean isScanning = false;
    private boolean sdkInited = false;
    private boolean isProcessing = false;
    private boolean isFinishingCapture = false;
    private int photoIndex = 0;
    private long openLightTime = 0;
    private long startCaptureTime = 0L;
    private boolean qualityPassed = false;

    /**
     * Image 1 is the normal-light corrected card, and images 2 and 3 are the chosen light frames.
     * resetDetectState recycles them.
     */
    private Bitmap correctedImage1;
    private Bitmap correctedImage2;
    private Bitmap correctedImage3;

    private String imagePath1;
    private String imagePath2;
    private String imagePath3;

    /**
     * Last tip code sent, used to drop repeats.
     */
    private String newCode;

    /**
     * Volatile because sensor callbacks write it while the image-processing thread reads it.
     */
    private volatile long lastMotionTime = 0L;
    /**
     * motionPauseStart is non-zero while a motion pause is active. resumeDetectionTime is the
     * earliest time frames may be processed after it ends.
     */
    private long motionPauseStart = 0L;
    private long resumeDetectionTime = 0L;
    /**
     * Previous raw accelerometer reading, kept to measure the change between events.
     */
    private float lastAccelerationX;
    private float lastAccelerationY;
    private float lastAccelerationZ;
    private boolean hasLastAcceleration = false;

    /**
     * Saved light-cutout file paths paired with the SDK score of each frame.
     */
    private final List<Pair<String, Float>> normalFlashFilePaths = new ArrayList<>();

    /**
     * Any of the three sensors can be null when the device lacks it. initCamera ends by starting
     * the scan, so construction alone begins detection.
     */
    public PadbHKOcrCameraView(Context context, Activity activity, PadbHKOcrWidgetParams params) {
        super(context);
        this.context = context;
        this.activity = activity;
        this.params = params;

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerationSensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        rawAccelerationSensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        gyroscopeSensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Empties the cache directory before anything is saved, so earlier files don't mix with
        // this session's images.
        ImageUtils.clearDirectory(getOcrCacheDir());
        initSdk();
        initCamera();
    }

    /**
     * Init succeeds only when the SDK returns 0. Otherwise tip "1001" is sent and sdkInited stays
     * false, which makes the frame loop skip every frame until resetHKOCR retries.
     */
    private void initSdk() {
        try {
            Thresholds thresholds = new Thresholds();
            thresholds.setDetectInBuffer(50f);
            thresholds.setDetectOutBuffer(70f);
            thresholds.setCompressThreshold(95);
            this.sdkInited = PaDetectorManager.initSdk(context, thresholds, this.params.getAppKey(), this.params.getAppSecret()) == 0;
            if (!this.sdkInited) {
                emitTips("1001");
            }
        } catch (Exception e) {
            this.sdkInited = false;
            emitTips("1001");
            LogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * The surface is added before the overlay, so the overlay draws on top. The overlay gets the
     * frame both in visible-view coordinates and in resized-surface coordinates, plus the offset
     * between them.
     */
    private void initCamera() {
        surfaceView = new AutoFitSurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        HKOcrFrameOverlayView frameOverlayView = new HKOcrFrameOverlayView(context, new HKOcrFrameOverlayView.FrameProvider() {
            @Override
            public Point[] getVisibleFrameVertices() {
                return PadbHKOcrCameraView.this.getVisiblePhotoFrameVertices();
            }

            @Override
            public Point[] getSdkFrameVertices() {
                return PadbHKOcrCameraView.this.getPhotoFrameVertices();
            }

            @Override
            public Point getSdkFrameOffset() {
                return PadbHKOcrCameraView.this.getPhotoFrameOffset();
            }
        });
        addView(frameOverlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cameraOperator = new CameraOperator(context);
        cameraOperator.setSurfaceView(surfaceView);
        cameraOperator.setCameraPreviewSizeCallBack(size -> {
            surfaceView.setAspectRatio(size.getWidth(), size.getHeight());
            // Posted so the resize runs after layout. resizePreviewLikeDemo does nothing while the
            // view still has zero size.
            post(() -> resizePreviewLikeDemo(size));
        });
        cameraOperator.onCreate();
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Posted to the surface's thread so the aspect ratio is applied before the camera
                // opens.
                surfaceView.post(() -> {
                    android.util.Size previewSize = cameraOperator.getPreviewOutputSize();
                    if (previewSize != null) {
                        surfaceView.setAspectRatio(previewSize.getWidth(), previewSize.getHeight());
                    }
                    openCamera();
                });
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Refocuses on the centre of the scan frame whenever the surface size changes.
                cameraOperator.setFocusPoint(getCardCenter());
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
        // Starts scanning immediately, before the camera has opened. Frames are skipped until the
        // camera supplies image bytes.
        startHKOCR();
    }

    /**
     * Only checks the camera permission and never requests it. Without it, tip "1001" is sent and
     * the camera stays closed.
     */
    private void openCamera() {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            emitTips("1001");
            return;
        }
        cameraOperator.setFocusPoint(getCardCenter());
        cameraOperator.openCamera();
    }

    /**
     * Scales the surface to cover the view while keeping the preview ratio, then centres it with
     * margins that may be negative. Example: for a 2000 x 1000 view and a 1920 x 1080 preview,
     * 1.78 < 2.0, so the height becomes round(2000 / 1.78) = 1125 and topMargin = (1000 - 1125) /
     * 2 = -62.
     */
    private void resizePreviewLikeDemo(android.util.Size previewSize) {
        if (previewSize == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        previewVisibleWidth = getWidth();
        previewVisibleHeight = getHeight();
        previewResizeWidth = previewVisibleWidth;
        previewResizeHeight = previewVisibleHeight;
        float previewRatio = previewSize.getWidth() * 1.0f / previewSize.getHeight();
        // Max over min makes the screen ratio the same in either orientation.
        float screenRatio = Math.max(previewVisibleWidth, previewVisibleHeight) * 1.0f / Math.min(previewVisibleWidth, previewVisibleHeight);
        if (previewRatio > screenRatio) {
            previewResizeWidth = Math.round(previewResizeHeight * previewRatio);
        } else if (previewRatio < screenRatio) {
            previewResizeHeight = Math.round(previewResizeWidth / previewRatio);
        }
        previewOffsetLeft = (previewVisibleWidth - previewResizeWidth) / 2;
        previewOffsetTop = (previewVisibleHeight - previewResizeHeight) / 2;
        LayoutParams layoutParams = new LayoutParams(previewResizeWidth, previewResizeHeight);
        layoutParams.leftMargin = previewOffsetLeft;
        layoutParams.topMargin = previewOffsetTop;
        surfaceView.setLayoutParams(layoutParams);
    }

    /**
     * Safe to call repeatedly because startBackgroundThread returns early when a thread already
     * exists.
     */
    public void startHKOCR() {
        isScanning = true;
        startMotionDetection();
        if (cameraOperator != null) {
            cameraOperator.onResume();
        }
        startBackgroundThread();
    }

    /**
     * The thread is stopped first so no frame runs while the state is cleared. SDK init is retried
     * only if it failed before.
     */
    public void resetHKOCR() {
        stopBackgroundThread();
        resetDetectState();
        if (!sdkInited) {
            initSdk();
        }
        startHKOCR();
    }

    public void stopHKOCR() {
        isScanning = false;
        stopMotionDetection();
        closeAutoFlash();
        stopBackgroundThread();
        if (cameraOperator != null) {
            cameraOperator.onPause();
        }
    }

    public String getHKOCRVersion() {
        return PaDetectorManager.getVersion();
    }

    /**
     * The single guard keeps one processing thread at a time. processOnce starts the
     * self-rescheduling frame loop.
     */
    private void startBackgroundThread() {
        if (imageProcessThread != null) {
            return;
        }

        imageProcessThread = new HandlerThread("HKOcrImageProcessThread");
        imageProcessThread.start();
        imageProcessHandler = new Handler(imageProcessThread.getLooper());
        processOnce();
    }

    /**
     * quitSafely drops delayed frame ticks. join is skipped when this runs on the processing
     * thread itself, such as from completeShot, because a thread joining itself would never
     * return. Nulling the fields in finally stops processOnce and lets a later start build a new
     * thread.
     */
    private void stopBackgroundThread() {
        try {
            if (imageProcessThread != null) {
                imageProcessThread.quitSafely();
                if (Thread.currentThread() != imageProcessThread) {
                    imageProcessThread.join();
                }
            }
        } catch (InterruptedException e) {
            LogUtils.e(TAG, e.getMessage());
        } finally {
            imageProcessThread = null;
            imageProcessHandler = null;
        }
    }

    /**
     * Schedules one frame tick, and each tick schedules the next. The loop ends only when scanning
     * stops or the thread is gone.
     */
    private void processOnce() {
        if (!isScanning || imageProcessHandler == null || imageProcessThread == null || !imageProcessThread.isAlive()) {
            return;
        }
        long now = System.currentTimeMillis();
        // Example: if the last tick was planned for t=1000 and now is 1010, the delay is 33 - 10 =
        // 23 and the next plan is 1033. If now is 1050, the delay clamps to 0.
        long delayMs = Math.max(0, 1000 / FPS - (now - lastProcessTimestamp));
        lastProcessTimestamp = now + delayMs;
        imageProcessHandler.postDelayed(() -> {
            // These skip paths reschedule instead of returning, so the loop keeps polling until
            // the SDK or camera becomes ready.
            if (!isScanning || !sdkInited || isProcessing) {
                processOnce();
                return;
            }
            if (cameraOperator == null) {
                processOnce();
                return;
            }

            android.util.Pair<byte[], android.util.Size> currentImage = cameraOperator.getCurrentImageBytes();
            if (currentImage.first == null || currentImage.second == null) {
                processOnce();
                return;
            }

            // Set around the frame so ticks that arrive mid-frame skip instead of overlapping.
            // Reset in finally, so an exception still frees the loop.
            isProcessing = true;
            try {
                operatePicture(currentImage.first, currentImage.second);
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
            } finally {
                isProcessing = false;
            }
            processOnce();
        }, delayMs);
    }

    /**
     * Stage 0 looks for one normal-light frame that passes the card-type check (result 0 or 2) and
     * the quality check. It then saves the corrected image and switches on the torch. Stage 1 runs
     * the light inspection on raw frame bytes and saves cutouts, then finishes by count or time.
     */
    private void operatePicture(byte[] bytes, android.util.Size size) {
        if (isFinishingCapture || !canProcessCurrentFrame()) {
            return;
        }
        if (photoIndex == 0) {
            Bitmap bitmap = cameraOperator.getRawBitmap(bytes, size);
            if (bitmap != null) {
                int resultCode = PaDetectorManager.getIdCardType(context, bitmap, getPreviewViewSize(), getPhotoFrameVertices()).getResult();
                // Result 1 is reported as tip 9999. Any code other than 0 or 2 is forwarded as the
                // tip itself.
                if (resultCode == 1) {
                    emitTips(9999);
                    bitmap.recycle();
                    return;
                }
                if (resultCode != 2 && resultCode != 0) {
                    emitTips(resultCode);
                    bitmap.recycle();
                    return;
                }
                QualityInspectionResult result = checkQuality(bitmap);
                if (result == null || result.getResult() != 0) {
                    emitTips(result == null ? 9999 : result.getResult());
                    bitmap.recycle();
                    return;
                }
                // The saved image is the SDK's corrected bitmap, not the raw frame, so recycling
                // the raw bitmap afterwards leaves it intact.
                correctedImage1 = result.getCorrectBitmap();
                imagePath1 = ImageUtils.saveToCache(getOcrCacheDir(), correctedImage1, "hk_ocr_18_normal_" + System.currentTimeMillis() + ".jpg");
                bitmap.recycle();
                photoIndex = 1;
                qualityPassed = false;
                startCaptureTime = 0L;
                openAutoFlash();
                openLightTime = System.currentTimeMillis();
            }
            return;
        }

        long now = System.currentTimeMillis();
        // Example: if the first light frame passes at t=5000, the torch goes off from t=5600.
        // Capture finishes at t=5700, or earlier once 30 cutouts exist.
        if (startCaptureTime != 0L && now - startCaptureTime >= CAPTURE_TO_CLOSE_LIGHT_MS) {
            closeAutoFlash();
        }
        if (normalFlashFilePaths.size() >= LIGHT_CAPTURE_MAX_COUNT
                || (startCaptureTime != 0L && now - startCaptureTime >= CAPTURE_DURATION_MS)) {
            // Set before finishing so further ticks return at the top of this method.
            // resetDetectState clears it on any failure.
            this.isFinishingCapture = true;
            finishLightCapture();
            return;
        }
        if (now - openLightTime < OPEN_LIGHT_TO_CAPTURE_MS) {
            return;
        }
        // The last argument is true only until the first frame passes.
        QualityInspectionResult result = PaDetectorManager.do18QualityInspectionForLight(
                context,
                bytes,
                size.getWidth(),
                size.getHeight(),
                cameraOperator.getSensorOrientationDegrees(),
                getPreviewViewSize(),
                getPhotoFrameVertices(),
                LIGHT_THRESHOLDS,
                !qualityPassed
        );
        if (result == null) {
            return;
        }
        boolean success = result.getResult() == 0;
        if (!qualityPassed && success) {
            qualityPassed = true;
            startCaptureTime = now;
        }
        // After the first pass, every frame that yields a cutout is saved with its score, whatever
        // its own result code.
        if (qualityPassed && result.getCutOutBitmap() != null) {
            String path = ImageUtils.saveToCache(
                    getOcrCacheDir(),
                    result.getCutOutBitmap(),
                    "hk_ocr_18_light_" + now + ".jpg"
            );
            normalFlashFilePaths.add(Pair.create(path, result.getScore()));
        } else if (!qualityPassed) {
            emitTips(result.getResult());
        }
    }

    /**
     * Needs at least two cutouts. Each one is decoded and run through edge detection again, and
     * only results with cardType 0 and an output image are kept, scored by their light value.
     * Every failure sends a tip and resets to stage 0.
     */
    private void finishLightCapture() {
        closeAutoFlash();
        if (normalFlashFilePaths.size() < 2) {
            emitTips("9999");
            resetDetectState();
            return;
        }
        try {
            List<Pair<String, Float>> correctedImages = new ArrayList<>();
            for (Pair<String, Float> flashFilePath : this.normalFlashFilePaths) {
                Bitmap fileBitmap = BitmapFactory.decodeFile(flashFilePath.first);
                if (fileBitmap == null) {
                    continue;
                }
                VerticesDetectionResultNew resultNew = PaDetectorManager.detectEdgeNew(context, fileBitmap);
                if (resultNew != null && resultNew.cardType == 0 && resultNew.outImg != null) {
                    correctedImages.add(Pair.create(
                            ImageUtils.saveToCache(getOcrCacheDir(), resultNew.outImg, new File(flashFilePath.first).getName()),
                            PaDetectorManager.getLightLightValue(resultNew.outImg)
                    ));
                    fileBitmap.recycle();
                } else {
                    fileBitmap.recycle();
                }
            }
            if (correctedImages.size() < 2) {
                emitTips("2004");
                resetDetectState();
                return;
            }
            // Sorted by ascending light value, then the first-quarter and median entries are
            // chosen. Example: with 10 images these are indices 2 and 5, and with 2 or 3 images
            // they are 0 and 1.
            Collections.sort(correctedImages, (firstPath, secondPath) -> Float.compare(firstPath.second, secondPath.second));
            int firstQuarterIndex = correctedImages.size() / 4;
            int medianIndex = correctedImages.size() / 2;
            Bitmap firstQuarterBitmap = BitmapFactory.decodeFile(correctedImages.get(firstQuarterIndex).first);
            Bitmap medianBitmap = BitmapFactory.decodeFile(correctedImages.get(medianIndex).first);
            if (firstQuarterBitmap == null || medianBitmap == null) {
                emitTips("9999");
                resetDetectState();
                return;
            }

            QualityInspectionResult lightResult1 = PaDetectorManager.doQualityInspectionForLight(context, firstQuarterBitmap);
            QualityInspectionResult lightResult2 = PaDetectorManager.doQualityInspectionForLight(context, medianBitmap);
            // A null result or code 2008 from either chosen image rejects the capture.
            if (lightResult1 == null || lightResult2 == null
                    || lightResult1.getResult() == 2008
                    || lightResult2.getResult() == 2008) {
                emitTips("2008");
                resetDetectState();
                return;
            }

            this.correctedImage2 = firstQuarterBitmap;
            this.correctedImage3 = medianBitmap;
            imagePath2 = ImageUtils.saveToCache(getOcrCacheDir(), correctedImage2, "hk_ocr_18_flash_1_" + System.currentTimeMillis() + ".jpg");
            imagePath3 = ImageUtils.saveToCache(getOcrCacheDir(), correctedImage3, "hk_ocr_18_flash_2_" + System.currentTimeMillis() + ".jpg");
            completeShot();
        } catch (Exception e) {
            emitTips("9999");
            resetDetectState();
            LogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * Runs on the processing thread. onFinish is posted first, then scanning is stopped. The
     * result map is built from the three corrected images, as file paths in normal, first-quarter
     * and median order plus Base64 strings, and posted to onFinishResult.
     */
    private void completeShot() {
        stopMotionDetection();
        if (this.callback != null) {
            mainHandler.post(() -> this.callback.onFinish());
        }
        // Goes on only when all three corrected bitmaps can be copied. Otherwise it sends a tip
        // and resets.
        Bitmap[] photos = createIdentificationBitmaps();
        if (photos == null) {
            emitTips("9999");
            resetDetectState();
            return;
        }

        stopCaptureForFinishResult();
        Map<String, Object> result = new HashMap<>();
        result.put("status", "1");
        result.put("cardType", "2");
        result.put("hologramScore", "");
        result.put("errorCodes", new ArrayList<>());

        ArrayList<String> imagePaths = new ArrayList<>();
        if (imagePath1 != null && imagePath1.length() > 0) {
            imagePaths.add(imagePath1);
        }
        if (imagePath2 != null && imagePath2.length() > 0) {
            imagePaths.add(imagePath2);
        }
        if (imagePath3 != null && imagePath3.length() > 0) {
            imagePaths.add(imagePath3);
            imagePaths.add(imagePath3);
        }
        result.put("imagePaths", imagePaths);

        ArrayList<String> imageDates = new ArrayList<>();
        addImageBase64(imageDates, correctedImage1);
        addImageBase64(imageDates, correctedImage2);
        addImageBase64(imageDates, correctedImage3);
        result.put("imageDates", imageDates);

        if (this.callback != null) {
            mainHandler.post(() -> this.callback.onFinishResult(result));
        }
    }

    /**
     * Returns null when any copy fails, after recycling the copies already made.
     */
    private Bitmap[] createIdentificationBitmaps() {
        Bitmap bitmap1 = copyBitmapForIdentification(correctedImage1);
        Bitmap bitmap2 = copyBitmapForIdentification(correctedImage2);
        Bitmap bitmap3 = copyBitmapForIdentification(correctedImage3);
        if (bitmap1 == null || bitmap2 == null || bitmap3 == null) {
            recycleBitmaps(bitmap1, bitmap2, bitmap3, bitmap3);
            return null;
        }
        return new Bitmap[]{bitmap1, bitmap2, bitmap3, bitmap3};
    }

    /**
     * Returns null for a missing, recycled or empty bitmap, or when the copy throws. A successful
     * copy is an immutable ARGB_8888 bitmap.
     */
    private Bitmap copyBitmapForIdentification(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }
        try {
            return bitmap.copy(Bitmap.Config.ARGB_8888, false);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
            return null;
        }
    }

    private void recycleBitmaps(Bitmap... bitmaps) {
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Called on the processing thread, so stopBackgroundThread quits without joining. The torch
     * and camera pause are posted to the main thread.
     */
    private void stopCaptureForFinishResult() {
        isScanning = false;
        stopMotionDetection();
        stopBackgroundThread();
        mainHandler.post(() -> {
            closeAutoFlash();
            if (cameraOperator != null) {
                cameraOperator.onPause();
            }
        });
    }

    /**
     * Empty or null encodings are left out, so the list can hold fewer than three entries.
     */
    private void addImageBase64(ArrayList<String> imageDates, Bitmap bitmap) {
        String base64 = ImageUtils.bitmapToBase64(bitmap);
        if (base64 != null && base64.length() > 0) {
            imageDates.add(base64);
        }
    }

    /**
     * Enables the light-spot and gray checks and turns off the angle, flash and window checks for
     * the normal-light shot.
     */
    private QualityInspectionResult checkQuality(Bitmap bitmap) {
        QualityInspectionOptionParams optionParams = new QualityInspectionOptionParams();
        optionParams.setNeedCheckLightSpot(true);
        optionParams.setNeedCheckGray(true);
        optionParams.setNeedControlAngle(false);
        optionParams.setFlashCheck(false);
        optionParams.setNeedCheckWindow(false);
        return PaDetectorManager.do18QualityInspection(context, bitmap, getPreviewViewSize(), getPhotoFrameVertices(), optionParams);
    }

    /**
     * Uses the resized surface size because the SDK's frame vertices are in surface coordinates.
     * The minimum of 1 keeps the SDK from getting a zero size.
     */
    private Point getPreviewViewSize() {
        return new Point(Math.max(previewResizeWidth, 1), Math.max(previewResizeHeight, 1));
    }

    /**
     * The overlay works in visible-view coordinates instead.
     */
    private Point getVisiblePreviewViewSize() {
        return new Point(Math.max(previewVisibleWidth, 1), Math.max(previewVisibleHeight, 1));
    }

    /**
     * Midpoint of the top-left and bottom-right vertices, in surface coordinates.
     */
    private Point getCardCenter() {
        Point[] frameVertices = getPhotoFrameVertices();
        return new Point((frameVertices[0].x + frameVertices[2].x) / 2, (frameVertices[0].y + frameVertices[2].y) / 2);
    }

    private Point getPhotoFrameOffset() {
        return new Point(previewOffsetLeft, previewOffsetTop);
    }

    private Point[] getPhotoFrameVertices() {
        return getPhotoFrameVertices(getPreviewViewSize());
    }

    private Point[] getVisiblePhotoFrameVertices() {
        return getPhotoFrameVertices(getVisiblePreviewViewSize());
    }

    private Point[] getPhotoFrameVertices(Point previewSize) {
        // Centers a fixed-size scan frame in the preview, clamped to the preview bounds.
        int screenRectWidthFinal = dpToPx(SCREEN_RECT_WIDTH_FINAL_LANDSCAPE_DP);
        int screenRectHeightFinal = dpToPx(SCREEN_RECT_HEIGHT_FINAL_LANDSCAPE_DP);
        int verticalOffset = dpToPx(SCREEN_RECT_VERTICAL_OFFSET_LANDSCAPE_DP);
        int previewWidth = previewSize.x;
        int previewHeight = previewSize.y;

        // Example: for a 2000 x 1125 preview at density 2, the frame is 800 x 508, so left = 1000
        // - 400 = 600 and top = 562 - 254 = 308. If the preview is smaller than the frame, left
        // and top clamp to 0 and the frame runs past the edge. Vertices go clockwise from
        // top-left.
        int maxLeft = Math.max(previewWidth - screenRectWidthFinal, 0);
        int maxTop = Math.max(previewHeight - screenRectHeightFinal, 0);
        int leftPoint = Math.min(Math.max((previewWidth / 2) - (screenRectWidthFinal / 2), 0), maxLeft);
        int topPoint = Math.min(Math.max((previewHeight / 2) - (screenRectHeightFinal / 2) + verticalOffset, 0), maxTop);
        int rightPoint = leftPoint + screenRectWidthFinal;
        int bottomPoint = topPoint + screenRectHeightFinal;

        return new Point[]{
                new Point(leftPoint, topPoint),
                new Point(rightPoint, topPoint),
                new Point(rightPoint, bottomPoint),
                new Point(leftPoint, bottomPoint)
        };
    }

    /**
     * Rounds to the nearest pixel.
     */
    private int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Returns to stage 0: recycles the corrected bitmaps, clears the paths, the cutout list and
     * the flags, and turns off the torch.
     */
    private void resetDetectState() {
        recycleBitmaps(correctedImage1, correctedImage2, correctedImage3);
        correctedImage1 = null;
        correctedImage2 = null;
        correctedImage3 = null;
        photoIndex = 0;
        openLightTime = 0L;
        startCaptureTime = 0L;
        qualityPassed = false;
        isFinishingCapture = false;
        normalFlashFilePaths.clear();
        imagePath1 = null;
        imagePath2 = null;
        imagePath3 = null;
        closeAutoFlash();
    }

    /**
     * Torch on and off are both skipped when the camera reports no flash support.
     */
    private void openAutoFlash() {
        if (cameraOperator != null && cameraOperator.isSupportFlash()) {
            cameraOperator.setFlashMode("torch");
        }
    }

    private void closeAutoFlash() {
        if (cameraOperator != null && cameraOperator.isSupportFlash()) {
            cameraOperator.setFlashMode("off");
        }
    }

    /**
     * lastMotionTime is set to now, so the device counts as moving for the first 500 ms.
     * Unregistering first keeps a repeated start from registering twice.
     */
    private void startMotionDetection() {
        hasLastAcceleration = false;
        motionPauseStart = 0L;
        resumeDetectionTime = 0L;
        lastMotionTime = System.currentTimeMillis();
        if (sensorManager == null) {
            return;
        }
        sensorManager.unregisterListener(this);
        if (accelerationSensor != null) {
            sensorManager.registerListener(this, accelerationSensor, SensorManager.SENSOR_DELAY_GAME);
        }
        if (rawAccelerationSensor != null) {
            sensorManager.registerListener(this, rawAccelerationSensor, SensorManager.SENSOR_DELAY_GAME);
        }
        if (gyroscopeSensor != null) {
            sensorManager.registerListener(this, gyroscopeSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    private void stopMotionDetection() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        hasLastAcceleration = false;
        motionPauseStart = 0L;
        resumeDetectionTime = 0L;
    }

    /**
     * With no motion sensors at all, the device always counts as stable.
     */
    private boolean isDeviceStable() {
        if (accelerationSensor == null && rawAccelerationSensor == null && gyroscopeSensor == null) {
            return true;
        }
        return System.currentTimeMillis() - lastMotionTime >= STABLE_DURATION_MS;
    }

    /**
     * While the device moves, the first moving frame resets detection and sends the motion tip
     * once. Later moving frames are only skipped. The first stable frame after a pause sends
     * "none" and is skipped, and processing resumes 100 ms later: for example, stable at t=2000
     * means frames are processed from t=2100.
     */
    private boolean canProcessCurrentFrame() {
        long now = System.currentTimeMillis();
        if (!isDeviceStable()) {
            if (motionPauseStart == 0L) {
                motionPauseStart = now;
                resetDetectState();
                emitTips(MOTION_TIP_CODE);
            }
            resumeDetectionTime = 0L;
            return false;
        }
        if (motionPauseStart != 0L) {
            motionPauseStart = 0L;
            resumeDetectionTime = now + TIP_SYNC_DURATION_MS;
            emitTips("none");
            return false;
        }
        return resumeDetectionTime == 0L || now >= resumeDetectionTime;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings are ignored while not scanning, which keeps lastMotionTime from changing.
        if (!isScanning || event == null || event.values.length < 3) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            // Gyroscope movement is the magnitude of the angular rate, compared with
            // ROTATION_THRESHOLD.
            float rotation = (float) Math.sqrt(x * x + y * y + z * z);
            if (rotation >= ROTATION_THRESHOLD) {
                lastMotionTime = System.currentTimeMillis();
            }
            return;
        }

        float translation;
        if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            translation = (float) Math.sqrt(x * x + y * y + z * z);
        } else {
            // For the raw accelerometer, gravity is removed by differencing consecutive readings,
            // and the first reading counts as 0. Example: (0, 0, 9.8) followed by (0.3, 0, 9.6)
            // gives sqrt(0.09 + 0.04) = 0.36, which is at or above 0.35 and counts as motion.
            if (hasLastAcceleration) {
                float dx = x - lastAccelerationX;
                float dy = y - lastAccelerationY;
                float dz = z - lastAccelerationZ;
                translation = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            } else {
                translation = 0f;
            }
            lastAccelerationX = x;
            lastAccelerationY = y;
            lastAccelerationZ = z;
            hasLastAcceleration = true;
        }

        // Gyroscope events returned earlier, so only the two acceleration types reach this choice.
        float threshold = event.sensor.getType() == Sensor.TYPE_ACCELEROMETER
                ? TRANSLATION_THRESHOLD
                : MOTION_THRESHOLD;
        if (translation >= threshold) {
            lastMotionTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * A code equal to the last one sent is dropped, so a tip repeats only after a different code.
     * The callback is read when the posted task runs on the main thread.
     */
    private void emitTips(String code) {
        if (Objects.equals(newCode, code)) {
            return;
        }
        newCode = code;
        mainHandler.post(() -> {
            if (callback != null) {
                callback.onTips(code);
            }
        });
    }

    private void emitTips(int code) {
        emitTips(String.valueOf(code));
    }

    public void setCallback(OnHKOcrCallback callback) {
        this.callback = callback;
    }

    /**
     * Cache subdirectory holding every image this view saves.
     */
    private File getOcrCacheDir() {
        return new File(this.activity.getCacheDir(), "hk_ocr");
    }

    /**
     * After release the operator is set to null, so a later startHKOCR won't resume the camera.
     * Orientation is set back to portrait.
     */
    public void dispose() {
        stopHKOCR();
        if (cameraOperator != null) {
            cameraOperator.release();
            cameraOperator = null;
        }
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * onTips receives detection codes, and onFinish arrives before onFinishResult. Both are called
     * on the main thread.
     */
    public interface OnHKOcrCallback {
        void onTips(String code);

        void onFinish();

        void onFinishResult(Map<String, Object> results);
    }

}
