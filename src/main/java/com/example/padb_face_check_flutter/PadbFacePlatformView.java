/*
 * Exposes a PadbFaceCameraView to Flutter as a platform view with a method channel and an event
 * channel, both named with the view id so several views stay apart. The camera is started when
 * Dart begins listening for events. Camera callbacks pass through sendEvent, which posts each one
 * to the main thread as a map of type and data. Method calls stop, restart or ask for an SDK
 * version, and dispose detaches both channels.
 */
package com.example.padb_face_check_flutter;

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

final class PadbFacePlatformView implements PlatformView, MethodChannel.MethodCallHandler {
    private final PadbFaceCameraView cameraView;
    private final MethodChannel methodChannel;
    private final EventChannel eventChannel;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EventChannel.EventSink eventSink;

    PadbFacePlatformView(Context context, Activity activity, BinaryMessenger binaryMessenger, int viewId, Object args) {
        // needRecord defaults to true when the arguments are missing or hold no Boolean under that
        // key.
        boolean needRecordValue = true;
        if (args instanceof Map) {
            Object value = ((Map<?, ?>) args).get("needRecord");
            if (value instanceof Boolean) {
                needRecordValue = (Boolean) value;
            }
        }
        cameraView = new PadbFaceCameraView(context, activity, needRecordValue, this::sendEvent);
        methodChannel = new MethodChannel(binaryMessenger, "padbFaceCheck_" + viewId);
        methodChannel.setMethodCallHandler(this);

        eventChannel = new EventChannel(binaryMessenger, "padbFaceEvent_" + viewId);
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                // The sink is stored before start so events have a destination, and each new
                // listen calls start again.
                eventSink = events;
                cameraView.start();
            }

            @Override
            public void onCancel(Object arguments) {
                // Cancelling does not stop the camera; events sent while there is no sink are
                // dropped.
                eventSink = null;
            }
        });
    }

    private void sendEvent(String type, Map<String, Object> data) {
        // EventSink must be used on the main thread. The sink is checked inside the posted task
        // because onCancel or dispose may clear it between post and run.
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
        return cameraView;
    }

    @Override
    public void dispose() {
        cameraView.dispose();
        methodChannel.setMethodCallHandler(null);
        eventChannel.setStreamHandler(null);
        eventSink = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Unknown method names answer notImplemented.
        switch (call.method) {
            case "getFaceVersion":
                result.success(cameraView.getSdkVersion());
                break;
            case "stopFaceCheck":
                cameraView.stop();
                result.success(null);
                break;
            case "resetStartFaceCheck":
                cameraView.restart();
                result.success(null);
                break;
            default:
                result.notImplemented();
                break;
        }
    }
}
