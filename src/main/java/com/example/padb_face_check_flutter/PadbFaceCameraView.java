/*
 * Hosts a front-camera face liveness check and reports progress to its owner as (type, map) events
 * through Callback. start() opens the first front-facing camera on a background HandlerThread and
 * picks an even-sized YUV size shared with the preview TextureView. It then streams frames both to
 * the preview and to an ImageReader, whose frames are converted to NV21 and passed to the face
 * detector and, when recording is requested, to a video recorder. Detector callbacks become tip,
 * motion, error and result events; a successful completion saves the face image, finalizes the
 * video and releases the camera. stop(), dispose() and surface destruction all tear down through
 * the synchronized stopInternal.
 */
package com.example.padb_face_check_flutter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.example.padb_zh_ocr_flutter.utils.ImageUtils;
import com.pingan.ai.face.control.LiveFaceConfig;
import com.pingan.ai.face.entity.PaFaceDetectFrame;
import com.pingan.ai.face.manager.PaFaceDetectorManager;
import com.pingan.ai.face.manager.impl.OnPaFaceDetectorListener;
import com.pingan.ai.face.view.AuroraView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

final class PadbFaceCameraView extends FrameLayout {
    private static final String TAG = "PadbFaceCamera";
    /**
     * Target frame size; the chooser scores every candidate against its 4:3 ratio and its area,
     * and the size is also the fallback when the camera reports no usable size lists.
     */
    private static final Size PREFERRED_FRAME_SIZE = new Size(640, 480);

    /**
     * Receives every event this view raises; all payload values put here are Strings, with event
     * types such as "init", "enviTip", "errorType", "color" and "detectResult".
     */
    interface Callback {
        void onEvent(String type, Map<String, Object> data);
    }

    private final Activity activity;
    private final boolean needRecord;
    private final Callback callback;
    private final TextureView previewView;
    private final ImageView resultImageView;
    private final AuroraView auroraView;
    /**
     * Set while one ImageReader frame is being converted and dispatched, so onImage drops frames
     * that arrive before the current one is finished.
     */
    private final AtomicBoolean processingFrame = new AtomicBoolean(false);

    private PaFaceDetectorManager detector;
    private CameraDevice camera;
    private CameraCaptureSession session;
    private ImageReader imageReader;
    private Surface previewSurface;
    private HandlerThread cameraThread;
    private Handler cameraHandler;
    private String cameraId;
    private Size frameSize = PREFERRED_FRAME_SIZE;
    /**
     * Default used when the camera reports no SENSOR_ORIENTATION; it is passed to the preview
     * transform, the detector and the recorder.
     */
    private int sensorOrientation = 270;
    /**
     * Last motion code reported by the detector, attached to tip and error events; stopInternal
     * resets it to 1001.
     */
    private int currentMotion = 1001;
    /**
     * Shared de-duplication key for tips, motion tips and interrupt errors: a code equal to the
     * previous one from any of the three is dropped, so 5, 5 emits once but 5, 1002, 5 emits three
     * times.
     */
    private Integer lastDetectTipCode;

    private PadbFaceVideoRecorder videoRecorder;
    private File videoFile;
    /**
     * Copy of the most recent NV21 frame, written on the camera thread and cleared when the
     * session stops or is released.
     */
    private volatile byte[] latestNv21;
    private int frameNumber;
    private boolean detectorReady;
    private boolean recording;
    private boolean auroraFinished;
    private boolean started;
    private boolean disposed;
    /**
     * Set once a successful detection is accepted; from then on frames and all detector callbacks
     * are ignored until start() clears it.
     */
    private boolean terminalResult;
    /**
     * True only after a successful recorder stop whose file passes isUsableVideo; any abort or
     * failed check leaves it false.
     */
    private boolean videoValid;

    PadbFaceCameraView(Context context, Activity activity, boolean needRecord, Callback callback) {
        super(context);
        this.activity = activity;
        this.needRecord = needRecord;
        this.callback = callback;
        // The view stays transparent; only its children paint anything.
        setBackgroundColor(Color.TRANSPARENT);

        // Children stack in insertion order: camera preview at the bottom, then a result ImageView
        // that starts hidden.
        previewView = new TextureView(context);
        addView(previewView, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        resultImageView = new ImageView(context);
        resultImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        resultImageView.setVisibility(GONE);
        addView(resultImageView, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The aurora view is given to the detector via setAuroraBg; it is kept 2x2 pixels and
        // nearly transparent yet still drawing, so it adds nothing visible while its color changes
        // are forwarded as "color" events until the final motion completes.
        auroraView = new AuroraView(context);
        auroraView.setVisibility(VISIBLE);
        auroraView.setAlpha(0.01f);
        auroraView.setWillNotDraw(false);
        addView(auroraView, new LayoutParams(2, 2));
        auroraView.setAuroraColorChangeListener(color -> {
            if (!auroraFinished) emitAuroraColor(color);
        });

        // The camera opens either here, once the texture becomes available, or directly in start()
        // if it already is.
        previewView.setSurfaceTextureListener(surfaceListener);
    }

    /**
     * Does nothing once disposed or already started. It clears files left by an earlier run and
     * resets the result flags, then emits a white color. started is set before the permission
     * check, so a denied permission still reports CAMERA_ERROR and leaves started true.
     */
    void start() {
        if (disposed || started) return;
        clearSessionCache();
        auroraFinished = false;
        terminalResult = false;
        lastDetectTipCode = null;
        hideResultImage();
        emitAuroraColor(Color.WHITE);
        started = true;
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            emitError("CAMERA_ERROR", "Camera permission is not granted");
            return;
        }
        startThread();
        // When the texture is not yet ready, onSurfaceTextureAvailable calls openCamera later
        // because started is now true.
        if (previewView.isAvailable()) openCamera();
    }

    /**
     * Tears down without releasing the detector, then clears disposed and started so start() runs
     * again even after dispose().
     */
    void restart() {
        stopInternal(false);
        clearSessionCache();
        disposed = false;
        started = false;
        start();
    }

    void stop() { stopInternal(false); }

    /**
     * disposed is set before stopping, so a camera that opens afterwards is closed at once by
     * onOpened.
     */
    void dispose() { disposed = true; stopInternal(true); }

    /**
     * Uses the active detector or falls back to the shared instance; any failure, including a
     * missing native library, yields an empty string.
     */
    String getSdkVersion() {
        try {
            PaFaceDetectorManager detector = this.detector == null
                    ? PaFaceDetectorManager.getInstance() : this.detector;
            return detector.getVersion();
        } catch (Throwable t) {
            return "";
        }
    }

    private final TextureView.SurfaceTextureListener surfaceListener =
            new TextureView.SurfaceTextureListener() {
        @Override public void onSurfaceTextureAvailable(android.graphics.SurfaceTexture texture,
                                                         int width, int height) {
            configureTransform(width, height);
            if (started) openCamera();
        }

        @Override public void onSurfaceTextureSizeChanged(android.graphics.SurfaceTexture texture,
                                                           int width, int height) {
            configureTransform(width, height);
        }

        // Losing the surface stops the camera and detector; returning true lets the TextureView
        // release the SurfaceTexture itself.
        @Override public boolean onSurfaceTextureDestroyed(android.graphics.SurfaceTexture texture) {
            stopInternal(false);
            return true;
        }

        @Override public void onSurfaceTextureUpdated(android.graphics.SurfaceTexture texture) {}
    };

    private void configureTransform(int viewWidth, int viewHeight) {
        // Delegates to the utility with the chosen frame size and sensor rotation; the view
        // dimensions passed in are not used.
        PadbFaceCameraUtils.configurePortraitPreview(previewView, frameSize, sensorOrientation);
    }

    private void startThread() {
        // Idempotent: a second start reuses the running thread, and the stop paths null it so the
        // next start builds a new one.
        if (cameraThread != null) return;
        cameraThread = new HandlerThread(TAG);
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());
    }

    /**
     * Synchronized with stopInternal and releaseAfterResult so opening and teardown do not
     * interleave. It returns early when already open, when no handler thread exists, or when the
     * surface is not ready.
     */
    @SuppressLint("MissingPermission")
    private synchronized void openCamera() {
        if (disposed || camera != null || cameraHandler == null || !previewView.isAvailable()) return;
        try {
            CameraManager manager = (CameraManager) getContext()
                    .getSystemService(Context.CAMERA_SERVICE);
            // Takes the first front-facing lens; its orientation and frame size replace the
            // defaults, and the preview transform is recomputed on the UI thread with the new
            // size.
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing == null || facing != CameraCharacteristics.LENS_FACING_FRONT) continue;
                cameraId = id;
                Integer orientation = characteristics.get(
                        CameraCharacteristics.SENSOR_ORIENTATION);
                if (orientation != null) sensorOrientation = orientation;
                frameSize = chooseFrameSize(characteristics);
                activity.runOnUiThread(() -> configureTransform(
                        previewView.getWidth(), previewView.getHeight()));
                break;
            }
            // cameraId is not reset between runs, so a later run can reach this check with the id
            // kept from earlier.
            if (cameraId == null) {
                throw new CameraAccessException(CameraAccessException.CAMERA_ERROR, "No front camera");
            }
            manager.openCamera(cameraId, cameraState, cameraHandler);
        } catch (Throwable t) {
            Log.e(TAG, "openCamera", t);
            emitError("CAMERA_ERROR", t.getMessage());
        }
    }

    /**
     * Considers only sizes offered for both SurfaceTexture and YUV_420_888, since one size feeds
     * both the preview surface and the ImageReader. It throws when the lists share no even-sized
     * entry.
     */
    private Size chooseFrameSize(CameraCharacteristics characteristics) {
        StreamConfigurationMap map = characteristics.get(
                CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map == null) return PREFERRED_FRAME_SIZE;

        Size[] textureSizes = map.getOutputSizes(SurfaceTexture.class);
        Size[] yuvSizes = map.getOutputSizes(ImageFormat.YUV_420_888);
        if (textureSizes == null || yuvSizes == null) return PREFERRED_FRAME_SIZE;

        Set<Size> textureSet = new HashSet<>(Arrays.asList(textureSizes));
        Size selected = null;
        double bestCost = Double.MAX_VALUE;
        long preferredArea = (long) PREFERRED_FRAME_SIZE.getWidth()
                * PREFERRED_FRAME_SIZE.getHeight();
        for (Size candidate : yuvSizes) {
            // Odd widths or heights are skipped because YUV_420_888 and NV21 store chroma at half
            // resolution in both directions.
            if (!textureSet.contains(candidate)
                    || (candidate.getWidth() & 1) != 0
                    || (candidate.getHeight() & 1) != 0) continue;
            // A 4:3 ratio dominates the cost; the area distance to the preferred size breaks ties.
            double ratioCost = Math.abs(
                    (double) candidate.getWidth() / candidate.getHeight() - 4d / 3d) * 10_000_000d;
            long area = (long) candidate.getWidth() * candidate.getHeight();
            // Example: 640x480 costs 0; 800x600 costs 172800 from area alone; 1280x720 costs about
            // 4444444 for its ratio plus 614400 for area, so any 4:3 size near 640x480 wins.
            double cost = ratioCost + Math.abs(area - preferredArea);
            if (cost < bestCost) {
                bestCost = cost;
                selected = candidate;
            }
        }
        if (selected == null) {
            throw new IllegalStateException("No common TextureView/YUV camera output size");
        }
        Log.i(TAG, "Selected camera frame size: " + selected.getWidth()
                + "x" + selected.getHeight());
        return selected;
    }

    private final CameraDevice.StateCallback cameraState = new CameraDevice.StateCallback() {
        // A device that opens after stop or dispose is closed immediately instead of being kept.
        @Override public void onOpened(CameraDevice device) {
            if (disposed || !started) {
                device.close();
                return;
            }
            camera = device;
            createSession();
        }

        // Disconnect and error both close the device and clear the reference, so a later
        // openCamera can proceed.
        @Override public void onDisconnected(CameraDevice device) {
            device.close();
            camera = null;
            emitError("CAMERA_ERROR", "Camera disconnected");
        }

        @Override public void onError(CameraDevice device, int error) {
            device.close();
            camera = null;
            emitError("CAMERA_ERROR", "Camera error " + error);
        }
    };

    private void createSession() {
        try {
            android.graphics.SurfaceTexture texture = previewView.getSurfaceTexture();
            if (texture == null || camera == null) return;
            // Sizes the preview buffer to the analysis size so the preview and ImageReader frames
            // match the transform that was computed.
            texture.setDefaultBufferSize(frameSize.getWidth(), frameSize.getHeight());
            // Releases the Surface from a previous session before wrapping the texture again.
            if (previewSurface != null) previewSurface.release();
            Surface preview = new Surface(texture);
            previewSurface = preview;
            // Holds at most two images; onImage uses acquireLatestImage and always closes the
            // image, otherwise the reader would stall once both buffers were held.
            imageReader = ImageReader.newInstance(
                    frameSize.getWidth(), frameSize.getHeight(), ImageFormat.YUV_420_888, 2);
            imageReader.setOnImageAvailableListener(this::onImage, cameraHandler);
            List<Surface> targets = new ArrayList<>(Arrays.asList(preview, imageReader.getSurface()));
            // The recorder is prepared before the session so the first frames can be offered to
            // it; a failure is reported as startRecord code "0" and the check continues without
            // video.
            if (needRecord) {
                try {
                    prepareVideoRecorder();
                    emitEvent("startRecord", "code", "1");
                } catch (Throwable t) {
                    releaseVideoRecorder(false);
                    emitEvent("startRecord", "code", "0");
                }
            }
            // Both surfaces are registered with the session and targeted by the repeating request,
            // so every captured frame reaches the preview and the analysis reader.
            camera.createCaptureSession(targets, new CameraCaptureSession.StateCallback() {
                @Override public void onConfigured(CameraCaptureSession created) {
                    session = created;
                    try {
                        CaptureRequest.Builder builder = camera.createCaptureRequest(
                                CameraDevice.TEMPLATE_PREVIEW);
                        builder.addTarget(preview);
                        builder.addTarget(imageReader.getSurface());
                        builder.set(CaptureRequest.CONTROL_AF_MODE,
                                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
                        session.setRepeatingRequest(builder.build(), null, cameraHandler);
                        // The detector starts only once the repeating request is running, so
                        // frames are already flowing when detectorReady turns true.
                        initDetector();
                    } catch (Throwable t) {
                        Log.e(TAG, "start session", t);
                        emitError("CAMERA_ERROR", t.getMessage());
                    }
                }

                @Override public void onConfigureFailed(CameraCaptureSession failed) {
                    emitError("CAMERA_ERROR", "Camera configuration failed");
                }
            }, cameraHandler);
        } catch (Throwable t) {
            Log.e(TAG, "createSession", t);
            emitError("CAMERA_ERROR", t.getMessage());
        }
    }

    /**
     * Builds the detector with the distance thresholds shown, attaches the aurora view and
     * listener, and reports "init" success or failure. On failure the listener and aurora view
     * stay set but startFaceDetect is never called.
     */
    private void initDetector() {
        try {
            detector = PaFaceDetectorManager.getInstance();
            LiveFaceConfig config = new LiveFaceConfig.LiveFaceConfigBuilder()
                    .farThreshold(0.2f)
                    .closeThreshold(0.6f)
                    .build();
            detectorReady = detector.initFaceDetector(getContext(), config);
            detector.setLoggerEnable(false);
            detector.setAuroraBg(auroraView);
            detector.setOnFaceDetectorListener(detectorListener);
            if (!detectorReady) { emitInit(false, "SDK initialization failed"); return; }
            // Keep one randomly chosen motion, then append the final motion.
            List<Integer> motions = new ArrayList<>(Arrays.asList(1002, 1004, 1005));
            Collections.shuffle(motions);
            motions.subList(1, motions.size()).clear();
            motions.add(1006);
            // Example: a shuffle to [1004, 1002, 1005] becomes [1004] and then [1004, 1006], so
            // each run asks for exactly two motions.
            detector.setMotions(motions);
            detector.setScreenBrightnessEnable(activity, true);
            detector.startFaceDetect();
            emitInit(true, "success");
        } catch (Throwable t) {
            Log.e(TAG, "initDetector", t);
            emitInit(false, t.getMessage());
        }
    }

    /**
     * Runs on the camera thread. Frames are dropped after a terminal result, before the detector
     * is ready, or while another frame is in flight.
     */
    private void onImage(ImageReader reader) {
        Image image = null;
        try {
            image = reader.acquireLatestImage();
            if (image == null || terminalResult || !detectorReady
                    || !processingFrame.compareAndSet(false, true)) return;

            byte[] nv21 = PadbFaceCameraUtils.imageToNv21(image);
            frameNumber++;
            // The first ten frames of each run are skipped by the detector but are still stored
            // and recorded; frameNumber is also the frame index passed to the detector.
            if (frameNumber > 10 && detector != null) {
                detector.detectPreviewFrame(frameNumber, nv21, 0, sensorOrientation,
                        frameSize.getWidth(), frameSize.getHeight());
            }
            latestNv21 = nv21.clone();
            // The recorder receives the converted frame together with the sensor timestamp of the
            // image.
            if (videoRecorder != null) videoRecorder.offer(nv21, image.getTimestamp());
        } catch (Throwable t) {
            Log.w(TAG, "preview frame", t);
        } finally {
            // The flag is cleared and the image closed even when conversion or detection throws,
            // so one bad frame does not block later ones.
            processingFrame.set(false);
            if (image != null) image.close();
        }
    }

    private final OnPaFaceDetectorListener detectorListener =
            new OnPaFaceDetectorListener() {
        @Override public void onDetectProgress(int progress, float imageQuality) {}

        // Forwards environment tips with the current motion attached, unless the same code was
        // just sent.
        @Override public void onDetectTips(int tip, PaFaceDetectFrame frame) {
            if (terminalResult || (lastDetectTipCode != null && lastDetectTipCode == tip)) return;
            lastDetectTipCode = tip;
            Map<String, Object> data = new HashMap<>();
            data.put("enviTip", String.valueOf(tip));
            data.put("detectMotionOpt", String.valueOf(currentMotion));
            callback.onEvent("enviTip", data);
        }

        // Records the requested motion so later tip and error events can report it.
        @Override public void onDetectMotionTips(int opt) {
            if (terminalResult || (lastDetectTipCode != null && lastDetectTipCode == opt)) return;
            lastDetectTipCode = opt;
            currentMotion = opt;
            emitEvent("detectMotionOpt", "detectMotionOpt", String.valueOf(opt));
        }

        // Only codes 1006 and 1007 end the aurora phase: the color resets to white and a fixed
        // look-at-camera tip is sent.
        @Override public void onDetectMotionDone(int opt) {
            if (terminalResult || (opt != 1006 && opt != 1007)) return;
            auroraFinished = true;
            emitAuroraColor(Color.WHITE);
            emitLookAtCameraTip();
        }

        // Reports an interruption as an "errorType" event with the video path, if any. Detection
        // is not stopped here.
        @Override public void onInterruptError(int code, List<PaFaceDetectFrame> frames) {
            if (terminalResult || (lastDetectTipCode != null && lastDetectTipCode == code)) return;
            lastDetectTipCode = code;
            Map<String, Object> data = new HashMap<>();
            data.put("errorType", String.valueOf(code));
            data.put("detectMotionOpt", String.valueOf(currentMotion));
            data.put("videoPath", videoFile == null ? "" : videoFile.getAbsolutePath());
            callback.onEvent("errorType", data);
        }

        // Only code 4001 with at least one frame counts as success. terminalResult is set first so
        // that frames and callbacks arriving during the save are ignored.
        @Override public void onDetectComplete(int code, PaFaceDetectFrame[] frames) {
            if (terminalResult || code != 4001
                    || frames == null || frames.length == 0) return;
            terminalResult = true;
            try {
                auroraFinished = true;
                emitAuroraColor(Color.WHITE);
                // Stopping with success finalizes the video and sets videoValid, which the check
                // below depends on.
                stopDetectionAndRecording();
                PaFaceDetectFrame frame = frames[0];
                File image = saveImage(frame.imageFrame);
                // A missing or unreadable image, or a requested video that failed validation,
                // turns the result into error 3004 instead of a detectResult.
                if (image == null || (needRecord && !videoValid)) {
                    emitError(String.valueOf(3004), "人脸图片或视频校验失败");
                    // Resources are released on both outcomes, but not when the catch below runs.
                    releaseAfterResultAsync();
                    return;
                }
                Map<String, Object> data = new HashMap<>();
                data.put("code", "1");
                data.put("imagePath", image == null ? "" : image.getAbsolutePath());
                data.put("imageData", PadbFaceCameraUtils.fileToBase64(image));
                data.put("imageDigest", frame.imageDigest == null ? "" : frame.imageDigest);
                data.put("videoPath", videoValid && videoFile != null
                        ? videoFile.getAbsolutePath() : "");
                callback.onEvent("detectResult", data);
                releaseAfterResultAsync();
            } catch (Throwable t) {
                emitError(String.valueOf(3004), t.getMessage());
            }
        }
    };

    /**
     * Each run writes to the same file name in the session directory, which start() clears
     * beforehand.
     */
    private void prepareVideoRecorder() throws Exception {
        videoFile = new File(getSessionDir(), "face_video.mp4");
        videoRecorder = new PadbFaceVideoRecorder(frameSize.getWidth(), frameSize.getHeight(),
                videoFile, sensorOrientation);
        recording = true;
    }

    /**
     * Decodes the bytes only to check that they form a usable bitmap, then writes the original
     * bytes unchanged with an extension taken from their content. It returns null for empty input,
     * for an unusable bitmap or for a zero-length file.
     */
    private File saveImage(byte[] bytes) throws Exception {
        if (bytes == null || bytes.length == 0) return null;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (!PadbFaceCameraUtils.isUsableBitmap(bitmap)) {
            if (bitmap != null) bitmap.recycle();
            return null;
        }
        bitmap.recycle();
        File target = new File(getSessionDir(), "face_image"
                + PadbFaceCameraUtils.getImageExtension(bytes));
        try (FileOutputStream stream = new FileOutputStream(target)) { stream.write(bytes); }
        return target.length() > 0 ? target : null;
    }

    /**
     * Session files live under the app cache directory, which is created on demand.
     */
    private File getSessionDir() {
        File directory = new File(getContext().getCacheDir(), "padb_face_check");
        if (!directory.exists()) directory.mkdirs();
        return directory;
    }

    private void clearSessionCache() { ImageUtils.clearDirectory(getSessionDir()); }

    private void hideResultImage() {
        activity.runOnUiThread(() -> {
            resultImageView.setImageDrawable(null);
            resultImageView.setVisibility(GONE);
            previewView.setVisibility(VISIBLE);
        });
    }

    /**
     * Releases the camera, reader, detector and thread after a result. Unlike stopInternal it
     * leaves frameNumber, motion and tip state alone and does not restore screen brightness.
     */
    private synchronized void releaseAfterResult() {
        detectorReady = false;
        if (session != null) {
            try { session.close(); } catch (Throwable ignored) {}
            session = null;
        }
        if (camera != null) {
            try { camera.close(); } catch (Throwable ignored) {}
            camera = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (detector != null) {
            try { detector.release(); } catch (Throwable ignored) {}
            detector = null;
        }
        if (cameraThread != null) {
            cameraThread.quitSafely();
            cameraThread = null;
            cameraHandler = null;
        }
        latestNv21 = null;
        started = false;
    }

    /**
     * Posts the release to the camera thread when one exists, so it runs after work already queued
     * there; otherwise it releases inline.
     */
    private void releaseAfterResultAsync() {
        if (cameraHandler != null) {
            cameraHandler.post(this::releaseAfterResult);
        } else {
            releaseAfterResult();
        }
    }

    /**
     * Clearing detectorReady first makes onImage stop feeding frames before the detector is
     * stopped.
     */
    private void stopDetectionAndRecording() {
        detectorReady = false;
        try { if (detector != null) detector.stopFaceDetect(); } catch (Throwable ignored) {}
        releaseVideoRecorder(true);
    }

    /**
     * Shared teardown for stop, dispose, restart and surface loss. The detector instance is kept
     * unless fullDispose is set, so restart reuses it.
     */
    private synchronized void stopInternal(boolean fullDispose) {
        started = false;
        stopDetectionAndRecording();
        if (session != null) {
            try { session.close(); } catch (Throwable ignored) {}
            session = null;
        }
        if (camera != null) {
            try { camera.close(); } catch (Throwable ignored) {}
            camera = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        // The success path above has already nulled the recorder, so this call only resets
        // videoValid and recording to false.
        releaseVideoRecorder(false);
        if (detector != null && fullDispose) {
            try { detector.release(); } catch (Throwable ignored) {}
            detector = null;
        }
        if (cameraThread != null) {
            cameraThread.quitSafely();
            cameraThread = null;
            cameraHandler = null;
        }
        frameNumber = 0;
        latestNv21 = null;
        currentMotion = 1001;
        lastDetectTipCode = null;
        // Turns off the detector's screen-brightness control; after a full dispose this also
        // reassigns the detector field to the shared instance.
        if (activity != null) {
            try {
                if (detector == null) detector = PaFaceDetectorManager.getInstance();
                detector.setScreenBrightnessEnable(false);
            } catch (Throwable ignored) {}
        }
    }

    /**
     * With success, stops the recorder and validates the file. Otherwise it aborts. Any exception
     * leaves videoValid false, and the recorder reference is always dropped.
     */
    private void releaseVideoRecorder(boolean success) {
        videoValid = false;
        if (videoRecorder != null) {
            try {
                if (success) {
                    videoRecorder.stop();
                    videoValid = PadbFaceCameraUtils.isUsableVideo(videoFile);
                } else {
                    videoRecorder.abort();
                    videoValid = false;
                }
            } catch (Throwable ignored) {}
            videoRecorder = null;
        }
        recording = false;
    }

    private void emitInit(boolean success, String message) {
        Map<String, Object> data = new HashMap<>();
        data.put("code", success ? "1" : "0");
        data.put("msg", message == null ? "" : message);
        callback.onEvent("init", data);
    }

    /**
     * Every error carries the current motion and the video path, or an empty string when no video
     * was started; a null message becomes empty.
     */
    private void emitError(String type, String message) {
        Map<String, Object> data = new HashMap<>();
        data.put("errorType", type);
        data.put("errorMsg", message == null ? "" : message);
        data.put("detectMotionOpt", String.valueOf(currentMotion));
        data.put("videoPath", videoFile == null ? "" : videoFile.getAbsolutePath());
        callback.onEvent("errorType", data);
    }

    private void emitEvent(String type, String key, String value) {
        Map<String, Object> data = new HashMap<>();
        data.put(key, value);
        callback.onEvent(type, data);
    }

    private void emitAuroraColor(int color) {
        // Formats the ARGB int as eight hex digits, for example Color.WHITE becomes "#FFFFFFFF".
        emitEvent("color", "color", String.format("#%08X", color));
    }

    /**
     * Sent with fixed codes 2001 and 1001 regardless of the motion that just finished.
     */
    private void emitLookAtCameraTip() {
        Map<String, Object> data = new HashMap<>();
        data.put("enviTip", String.valueOf(2001));
        data.put("detectMotionOpt", String.valueOf(1001));
        callback.onEvent("enviTip", data);
    }
}
