/*
 * Bridges Flutter and the host activity. Attaching to an engine opens the padb_face_check_flutter
 * method channel. Once both an engine binding and an activity are present, face, HK OCR and ZH OCR
 * platform view factories are registered under fixed view type ids. The channel answers a platform
 * version query and two calls that lock the activity to landscape or portrait. The face and HK OCR
 * factories are held in fields, so each activity detach or config-change reattach hands them null
 * or the new activity. Detaching from the engine drops the channel and factory fields, so a later
 * engine registers new factories.
 */
package com.example;

import android.app.Activity;
import android.os.Build;

import androidx.annotation.NonNull;

import com.example.padb_face_check_flutter.PadbFacePlatformViewFactory;
import com.example.padb_hk_ocr_flutter.PadbHKOcrPlatformViewFactory;
import com.example.padb_zh_ocr_flutter.PadbZHOcrPlatformViewFactory;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewRegistry;

public class PadbFaceCheckFlutterPlugin
        implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    /**
     * View type ids the Dart side must use when it creates these platform views; the strings are
     * matched exactly.
     */
    private static final String VIEW_TYPE_ID_FACE = "padb_face_check_view_id";
    private static final String VIEW_TYPE_ID_HK_OCR = "padbHKOcrViewId";
    private static final String VIEW_TYPE_ID_ZH_OCR = "padbZHOcrViewId";

    private MethodChannel channel;
    private FlutterPlugin.FlutterPluginBinding flutterPluginBinding;
    private ActivityPluginBinding activityBinding;
    private Activity activity;
    private BinaryMessenger binaryMessenger;
    /**
     * Non-null exactly while the factories are registered with the current engine, so it also
     * serves as the registration flag.
     */
    private PadbFacePlatformViewFactory faceFactory;
    private PadbHKOcrPlatformViewFactory hkOcrFactory;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // Kept because the platform view registry is needed later, when an activity arrives.
        this.flutterPluginBinding = flutterPluginBinding;
        this.binaryMessenger = flutterPluginBinding.getBinaryMessenger();

        channel = new MethodChannel(binaryMessenger, "padb_face_check_flutter");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding activityPluginBinding) {
        this.activityBinding = activityPluginBinding;
        this.activity = activityPluginBinding.getActivity();

        registerPlatformViews();
    }

    private void registerPlatformViews() {
        // Needs both bindings. If the engine or the activity is missing this is a no-op, and the
        // next activity attach tries again.
        if (flutterPluginBinding == null || activity == null) return;
        // The registry keeps the first factory of a view type, so a later activity is handed to
        // the factories already registered with this engine.
        if (faceFactory != null) {
            setFactoriesActivity(activity);
            return;
        }

        PlatformViewRegistry registry = flutterPluginBinding.getPlatformViewRegistry();

        faceFactory = new PadbFacePlatformViewFactory(binaryMessenger, activity);
        registry.registerViewFactory(VIEW_TYPE_ID_FACE, faceFactory);

        hkOcrFactory = new PadbHKOcrPlatformViewFactory(binaryMessenger, activity);
        registry.registerViewFactory(VIEW_TYPE_ID_HK_OCR, hkOcrFactory);

        registry.registerViewFactory(VIEW_TYPE_ID_ZH_OCR,
                new PadbZHOcrPlatformViewFactory(binaryMessenger, activity));
    }

    private void setFactoriesActivity(Activity activity) {
        // Only faceFactory is tested because hkOcrFactory is assigned in the same registration
        // step and cleared with it. Passing null clears the activity held by both factories.
        if (faceFactory != null) {
            faceFactory.setActivity(activity);
            hkOcrFactory.setActivity(activity);
        }
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Unknown method names get notImplemented. The orientation calls reply true even when no
        // activity is attached, so a true result does not confirm that the orientation changed.
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + Build.VERSION.RELEASE);
        } else if (call.method.equals("requestHkOcrLandscape")) {
            // 手动强制横屏
            if (activity != null) {
                activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            result.success(true);
        } else if (call.method.equals("requestHkOcrPortrait")) {
            // 手动强制竖屏
            if (activity != null) {
                activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            result.success(true);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // The handler is removed before the fields are cleared, so no channel call reaches the
        // plugin after its state is gone.
        channel.setMethodCallHandler(null);
        channel = null;
        binaryMessenger = null;
        flutterPluginBinding = null;
        // A later engine has its own registry, where the factories are registered afresh.
        faceFactory = null;
        hkOcrFactory = null;
    }

    @Override
    public void onDetachedFromActivity() {
        activityBinding = null;
        activity = null;
        // Clears the activity held by the face and HK OCR factories so that they do not keep a
        // detached activity.
        setFactoriesActivity(null);
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        activityBinding = binding;
        activity = binding.getActivity();
        // Hands the recreated activity to the factories instead of the one that was just detached.
        registerPlatformViews();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Same teardown as a full activity detach; onReattachedToActivityForConfigChanges then
        // supplies the recreated activity.
        activityBinding = null;
        activity = null;
        setFactoriesActivity(null);
    }
}
