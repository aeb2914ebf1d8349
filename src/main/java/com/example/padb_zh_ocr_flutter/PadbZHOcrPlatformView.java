/*
 * Builds a FrameLayout with an AutoFitSurfaceView preview under a ZhCardRectView overlay, and ties
 * scanning to the preview surface's lifecycle: surfaceCreated starts the camera and a background
 * HandlerThread, and surfaceDestroyed stops both. On that thread, scanOnce hands the current
 * camera frame, the sensor rotation, the guide rectangle and the view size to OcrDetection about
 * every 300 ms. Each failed code is reported as a tip; the first accepted card is saved and sent,
 * and then scanning stops. Dart controls the view through a per-view method channel and listens on
 * a per-view event channel. start and stop share scanThread and scanHandler as the record of
 * whether scanning runs.
 */
package com.example.padb_zh_ocr_flutter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Pair;
import android.util.Size;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.example.padb_zh_ocr_flutter.camera.CameraOperator;
import com.example.padb_zh_ocr_flutter.ui.AutoFitSurfaceView;
import com.example.padb_zh_ocr_flutter.ui.ZhCardRectView;
import com.example.padb_zh_ocr_flutter.utils.ImageUtils;
import com.pingan.sdk.ocr.qc.Config;
import com.pingan.sdk.ocr.qc.OcrDetection;
import com.pingan.sdk.ocr.qc.common.CardType;
import com.pingan.sdk.ocr.qc.result.CardResult;
import com.pingan.sdk.ocr.qc.result.ResultCode;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

/**
 * The mainland id-card scanner shown in Flutter: the camera preview under the guide card, with
 * each preview frame checked by the card-quality SDK until one passes. Its channels carry the
 * viewId like the HK scanner's: events are {type, data} with type "tips" (data.code is the SDK's
 * result code) or "finishResult" (the card picture's path and Base64).
 */
public class PadbZHOcrPlatformView implements PlatformView, MethodChannel.MethodCallHandler {
    /**
     * Delay counted from the end of one check to the next, so a check that takes 100 ms gives
     * roughly one frame every 400 ms.
     */
    private static final long SCAN_INTERVAL_MS = 300L;

    private final Context context;
    private final PadbZHOcrWidgetParams params;
    private final FrameLayout root;
    private final ZhCardRectView cardRectView;
    private final CameraOperator cameraOperator;
    private final MethodChannel methodChannel;
    private final EventChannel eventChannel;
    /**
     * Main-looper handler; the camera and scan threads post event delivery, the aspect-ratio
     * update and the stop after a success to it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EventChannel.EventSink eventSink;
    /**
     * scanThread and scanHandler are set together in start() and cleared together in stop();
     * start() treats a non-null thread as scanning already running.
     */
    private HandlerThread scanThread;
    private Handler scanHandler;
    /**
     * A false sdkInited ends the scan loop without rescheduling, and surfaceReady follows the
     * SurfaceHolder callbacks so start() cannot open the camera before a surface exists.
     */
    private boolean sdkInited;
    private boolean surfaceReady;

    public PadbZHOcrPlatformView(@NonNull Context context, int viewId, Object args,
                                 @NonNull BinaryMessenger messenger) {
        this.context = context;
        // Args that are not a Map, including null, give the all-default params from fromMap.
        params = PadbZHOcrWidgetParams.fromMap(args instanceof Map ? (Map<String, Object>) args : null);

        root = new FrameLayout(context);
        AutoFitSurfaceView surfaceView = new AutoFitSurfaceView(context);
        root.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        cardRectView = new ZhCardRectView(context);
        cardRectView.setParams(params);
        // Added after the preview, so the overlay is drawn on top of it.
        root.addView(cardRectView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        cameraOperator = new CameraOperator(context);
        cameraOperator.setSurfaceView(surfaceView);
        // Width and height are passed swapped, so a 1920x1080 preview size gives the view a
        // 1080:1920 ratio; posted because views may only be changed on the main thread.
        cameraOperator.setCameraPreviewSizeCallBack(size ->
                mainHandler.post(() -> surfaceView.setAspectRatio(size.getHeight(), size.getWidth())));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                surfaceReady = true;
                start();
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
                cardRectView.setPreviewViewSize(width, height);
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                // Losing the surface stops the camera and the scan thread; the next surfaceCreated
                // starts them again.
                surfaceReady = false;
                stop();
            }
        });

        // The viewId in each channel name keeps two scanner views from sharing channels.
        methodChannel = new MethodChannel(messenger, "PadbZhOcrMethodChannel_" + viewId);
        methodChannel.setMethodCallHandler(this);
        eventChannel = new EventChannel(messenger, "PadbZhOcrEventChannel_" + viewId);
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink sink) {
                // Only one sink is held; sendEvent drops events while it is null.
                eventSink = sink;
            }

            @Override
            public void onCancel(Object arguments) {
                eventSink = null;
            }
        });
        // The SDK is initialised once per view here; only ZHOCRReset retries a failed init.
        initSdk();
    }

    /** A licence the SDK refuses is told to Flutter as tips with the SDK's code; reset retries. */
    private void initSdk() {
        int code = OcrDetection.getInstance().init(context,
                new Config.Builder().setLicense(params.getLicense()).build());
        sdkInited = code == ResultCode.SUCCESS;
        if (!sdkInited) {
            sendTips(code);
        }
    }

    private void start() {
        // Calling start() a second time while scanning does nothing. A call made before the
        // surface exists also does nothing, and the later surfaceCreated callback starts scanning
        // then.
        if (!surfaceReady || scanThread != null) {
            return;
        }
        cameraOperator.onResume();
        cameraOperator.openCamera();
        scanThread = new HandlerThread("ZhOcrScan");
        scanThread.start();
        scanHandler = new Handler(scanThread.getLooper());
        scanHandler.postDelayed(this::scanOnce, SCAN_INTERVAL_MS);
    }

    private void stop() {
        if (scanThread != null) {
            // quitSafely drops the pending delayed scanOnce, which ends the loop. The camera is
            // paused even when no thread was running.
            scanThread.quitSafely();
            scanThread = null;
            scanHandler = null;
        }
        cameraOperator.onPause();
    }

    /** Checks the latest preview frame; schedules the next one until a card passes. */
    private void scanOnce() {
        // The handler is read once into a local because stop() may clear the field from the main
        // thread during this run. The reschedule below then targets the quit looper, and
        // postDelayed returns false without running anything.
        Handler handler = scanHandler;
        if (handler == null) {
            return;
        }
        // Without an initialised SDK the loop ends here; only ZHOCRReset starts a new one, since
        // it re-inits and then calls stop() and start().
        if (!sdkInited) {
            return;
        }
        Pair<byte[], Size> frame = cameraOperator.getCurrentImageBytes();
        // While the camera has no frame yet, either half of the pair is null, and the check is
        // retried after the interval.
        if (frame.first != null && frame.second != null) {
            CardResult result = OcrDetection.getInstance().run(context, frame.first,
                    frame.second.getWidth(), frame.second.getHeight(),
                    cameraOperator.getSensorOrientationDegrees(), new RectF(cardRectView.getCardRect()),
                    new Size(root.getWidth(), root.getHeight()), targetCardType());
            // Returning without a reschedule ends scanning after the first card that has both a
            // SUCCESS code and a cropped image.
            if (result.getCode() == ResultCode.SUCCESS && result.getCroppedImage() != null) {
                finish(result.getCroppedImage(), result.getCardType());
                return;
            }
            // Every other result, including SUCCESS without an image, goes to Dart as a tips event
            // and the loop continues.
            sendTips(result.getCode());
        }
        handler.postDelayed(this::scanOnce, SCAN_INTERVAL_MS);
    }

    private CardType targetCardType() {
        switch (params.getCardType()) {
            case "front":
                return CardType.ID_CARD_FRONT;
            case "back":
                return CardType.ID_CARD_BACK;
            case "hkMacao":
                return CardType.HK_MACAO_PASS;
            default:
                // Any other value, including the empty default, maps to null.
                return null;
        }
    }

    private void finish(Bitmap card, CardType cardType) {
        File dir = new File(context.getCacheDir(), "padb_zh_ocr");
        Map<String, Object> data = new HashMap<>();
        // The timestamped name keeps successive captures from overwriting each other. imagePath is
        // "" when saving fails, and imageData is encoded separately.
        data.put("imagePath", ImageUtils.saveToCache(dir, card, "zh_ocr_" + System.currentTimeMillis() + ".jpg"));
        data.put("imageData", ImageUtils.bitmapToBase64(card));
        // The enum constant's name, e.g. "ID_CARD_FRONT", or "" when the SDK gives no type.
        data.put("cardType", cardType == null ? "" : cardType.name());
        sendEvent("finishResult", data);
        // This runs on the scan thread, so stop() is posted to the main thread, where every other
        // caller of stop() also runs.
        mainHandler.post(this::stop);
    }

    private void sendTips(int code) {
        Map<String, Object> data = new HashMap<>();
        // The code goes as a string, so 3 is sent as "3", with an empty msg.
        data.put("code", String.valueOf(code));
        data.put("msg", "");
        sendEvent("tips", data);
    }

    private void sendEvent(String type, Map<String, Object> data) {
        // EventSink must be used on the main thread. The sink is checked at delivery, so events
        // posted before Dart listens or after it cancels are dropped.
        mainHandler.post(() -> {
            if (eventSink == null) {
                return;
            }
            Map<String, Object> event = new HashMap<>();
            event.put("type", type);
            event.put("data", data);
            eventSink.success(event);
        });
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public void dispose() {
        // Scanning and the camera stop before the camera is released. Both channels then drop
        // their handlers, so no further call reaches this view.
        stop();
        cameraOperator.release();
        methodChannel.setMethodCallHandler(null);
        eventChannel.setStreamHandler(null);
        eventSink = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "ZHOCRVersion":
                result.success(OcrDetection.getInstance().getVersionName());
                break;
            case "ZHOCRReset":
                // A failed init is retried before the restart. stop() then start() gives a fresh
                // scan thread, but start() does nothing without a surface, and true is returned
                // either way.
                if (!sdkInited) {
                    initSdk();
                }
                stop();
                start();
                result.success(true);
                break;
            case "ZHOCRStop":
                // Stops scanning and the camera while the surface stays; ZHOCRReset or a new
                // surface starts them again.
                stop();
                result.success(true);
                break;
            default:
                result.notImplemented();
                break;
        }
    }
}
