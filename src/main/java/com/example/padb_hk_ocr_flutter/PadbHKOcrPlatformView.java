/*
 * Hosts the HK OCR camera view as a Flutter platform view and links it to Dart through one method
 * channel and one event channel, both named with the view id so each instance has its own pair.
 * Creation arguments are parsed into widget parameters for the camera view. Camera view callbacks
 * become {type, data} maps delivered to the event sink on the main thread, and Dart method calls
 * are forwarded to the camera view. dispose releases the camera view and detaches both channel
 * handlers.
 */
package com.example.padb_hk_ocr_flutter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.Map;

public class PadbHKOcrPlatformView implements PlatformView, MethodChannel.MethodCallHandler {

    private final PadbHKOcrCameraView cameraView;
    private final MethodChannel methodChannel;

    private final EventChannel eventChannel;
    /**
     * Set while Dart listens on the event channel and null otherwise; events sent while it is null
     * are dropped.
     */
    private EventChannel.EventSink eventSink;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PadbHKOcrPlatformView(
            @androidx.annotation.NonNull Context context,
            int viewId,
            @androidx.annotation.Nullable Object args,
            @androidx.annotation.NonNull BinaryMessenger messenger,
            @androidx.annotation.Nullable Activity activity) {
        // args is the creation-parameters map from Dart; fromMap turns a null map into defaults.
        PadbHKOcrWidgetParams widgetParams = PadbHKOcrWidgetParams.fromMap((Map<String, Object>) args);

        cameraView = new PadbHKOcrCameraView(context, activity, widgetParams);

        // Each callback maps to one event type: tips sends the code with an empty msg, finish
        // sends an empty map, and finishResult passes the camera view's map through.
        cameraView.setCallback(new PadbHKOcrCameraView.OnHKOcrCallback() {
            @Override
            public void onTips(String tipsCode) {
                Map<String, Object> data = new HashMap<>();
                data.put("code", tipsCode);
                data.put("msg", "");
                sendEventOnMainThread("tips", data);
            }

            @Override
            public void onFinish() {
                sendEventOnMainThread("finish", new HashMap<>());
            }

            @Override
            public void onFinishResult(@androidx.annotation.NonNull Map<String, Object> data) {
                sendEventOnMainThread("finishResult", data);
            }
        });

        methodChannel = new MethodChannel(messenger, "PadbHkOcrMethodChannel_" + viewId);
        methodChannel.setMethodCallHandler(this);

        eventChannel = new EventChannel(messenger, "PadbHkOcrEventChannel_" + viewId);
        eventChannel.setStreamHandler(
                new EventChannel.StreamHandler() {
                    @Override
                    public void onListen(Object arguments, EventChannel.EventSink sink) {
                        eventSink = sink;
                    }

                    @Override
                    public void onCancel(Object arguments) {
                        eventSink = null;
                    }
                }
        );
    }

    /**
     * Flutter's EventSink has to be used on the main thread, so calls from other threads are
     * posted to the main looper.
     */
    private void sendEventOnMainThread(String type, @androidx.annotation.NonNull Map<String, Object> data) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            sendEvent(type, data);
            return;
        }
        // The sink is checked when the posted task runs, so an event posted just before cancel is
        // dropped.
        mainHandler.post(() -> sendEvent(type, data));
    }

    private void sendEvent(String type, @androidx.annotation.NonNull Map<String, Object> data) {
        if (eventSink == null) return;
        // A tips event reaches Dart as {"type": "tips", "data": {"code": ..., "msg": ""}}.
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("data", data);
        eventSink.success(map);
    }

    @androidx.annotation.NonNull
    @Override
    public View getView() {
        // The same camera view instance is returned for the whole life of this platform view.
        return cameraView;
    }

    @Override
    public void dispose() {
        // The camera view is disposed first, then both handlers are cleared so no further Dart
        // calls or listens reach it.
        cameraView.dispose();
        methodChannel.setMethodCallHandler(null);
        eventChannel.setStreamHandler(null);
    }

    @Override
    public void onMethodCall(@androidx.annotation.NonNull MethodCall call, @androidx.annotation.NonNull MethodChannel.Result result) {
        // Reset and Stop answer true once the camera view call returns; unknown names answer
        // notImplemented.
        switch (call.method) {
            case "HKOCRVersion":
                result.success(cameraView.getHKOCRVersion());
                break;
            case "HKOCRReset":
                cameraView.resetHKOCR();
                result.success(true);
                break;
            case "HKOCRStop":
                cameraView.stopHKOCR();
                result.success(true);
                break;
            default:
                result.notImplemented();
                break;
        }
    }
}
