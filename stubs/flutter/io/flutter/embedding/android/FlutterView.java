// Stand-in for Flutter's embedding: the view that shows an engine's screen. Without a Dart VM it
// shows only the platform views that Dart has created.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterView extends FrameLayout {
    private FlutterEngine flutterEngine;

    public FlutterView(Context context) {
        super(context);
    }

    public void attachToFlutterEngine(FlutterEngine engine) {
        if (flutterEngine != null) {
            if (flutterEngine == engine) {
                return;
            }
            detachFromFlutterEngine();
        }
        flutterEngine = engine;
        engine.getPlatformViewsController().attachToView(this);
    }

    public void detachFromFlutterEngine() {
        if (flutterEngine != null) {
            flutterEngine.getPlatformViewsController().detachFromView();
            flutterEngine = null;
        }
    }

    public FlutterEngine getAttachedFlutterEngine() {
        return flutterEngine;
    }
}
