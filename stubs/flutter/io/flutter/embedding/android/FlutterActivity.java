// Stand-in for Flutter's embedding: an activity that shows a FlutterEngine in a FlutterView. The
// engine comes from provideFlutterEngine or, when that gives none, is made here and owned here.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;
    private boolean isFlutterEngineFromHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = provideFlutterEngine(this);
        isFlutterEngineFromHost = flutterEngine != null;
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(this);
        }
        flutterEngine.getActivityControlSurface().attachToActivity(this);
        configureFlutterEngine(flutterEngine);
        if (!flutterEngine.getDartExecutor().isExecutingDart()) {
            flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        }
        FlutterView flutterView = new FlutterView(this);
        flutterView.attachToFlutterEngine(flutterEngine);
        setContentView(flutterView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (flutterEngine != null) {
            flutterEngine.getLifecycleChannel().appIsResumed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (flutterEngine != null) {
            flutterEngine.getLifecycleChannel().appIsInactive();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (flutterEngine != null) {
            flutterEngine.getLifecycleChannel().appIsPaused();
        }
    }

    @Override
    protected void onDestroy() {
        if (flutterEngine != null) {
            flutterEngine.getActivityControlSurface().detachFromActivity(this);
            if (shouldDestroyEngineWithHost()) {
                flutterEngine.destroy();
            }
            flutterEngine = null;
        }
        super.onDestroy();
    }

    /** The engine this activity shows; null before onCreate and after onDestroy. */
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    /** An engine made elsewhere for this activity, or null to have one made here. */
    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    /** Plugins of an engine made here are registered by the engine itself. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** An engine made here ends with this activity; one provided from outside does not. */
    public boolean shouldDestroyEngineWithHost() {
        return !isFlutterEngineFromHost;
    }
}
