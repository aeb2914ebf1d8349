package com.example.padb_zh_ocr_flutter;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * Makes the mainland id-card OCR view for each "padbZHOcrViewId" view Dart creates.
 */
public class PadbZHOcrPlatformViewFactory extends PlatformViewFactory {
    private final BinaryMessenger binaryMessenger;

    /** Unlike the HK scanner, this one keeps the activity's orientation, so it needs no activity. */
    public PadbZHOcrPlatformViewFactory(BinaryMessenger binaryMessenger, Activity activity) {
        super(StandardMessageCodec.INSTANCE);
        this.binaryMessenger = binaryMessenger;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        return new PadbZHOcrPlatformView(context, viewId, args, binaryMessenger);
    }
}
