package com.example.padb_hk_ocr_flutter;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * Makes the HK id-card OCR camera view for each "padbHKOcrViewId" view Dart creates.
 */
public class PadbHKOcrPlatformViewFactory extends PlatformViewFactory {
    private final BinaryMessenger binaryMessenger;
    private Activity activity;

    public PadbHKOcrPlatformViewFactory(BinaryMessenger binaryMessenger, Activity activity) {
        super(StandardMessageCodec.INSTANCE);
        this.binaryMessenger = binaryMessenger;
        this.activity = activity;
    }

    /** The activity that views made from now on are shown in; null while none is attached. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        return new PadbHKOcrPlatformView(context, viewId, args, binaryMessenger, activity);
    }
}
