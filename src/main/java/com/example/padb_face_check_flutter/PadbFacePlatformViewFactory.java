package com.example.padb_face_check_flutter;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * Makes the face-check camera view for each "padb_face_check_view_id" view Dart creates.
 */
public class PadbFacePlatformViewFactory extends PlatformViewFactory {
    private final BinaryMessenger binaryMessenger;
    private Activity activity;

    public PadbFacePlatformViewFactory(BinaryMessenger binaryMessenger, Activity activity) {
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
        return new PadbFacePlatformView(context, activity, binaryMessenger, viewId, args);
    }
}
