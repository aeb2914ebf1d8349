// Stand-in for the Ping An face liveness SDK (not served here; its detector is a native model).
// The face model and its licence can't be had, so the detector never becomes ready:
// initFaceDetector answers false and frames are not examined.
package com.pingan.ai.face.manager;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.pingan.ai.face.control.LiveFaceConfig;
import com.pingan.ai.face.manager.impl.OnPaFaceDetectorListener;
import com.pingan.ai.face.utils.PaFaceLogger;
import com.pingan.ai.face.view.AuroraView;

import java.util.ArrayList;
import java.util.List;

public class PaFaceDetectorManager {
    private static final PaFaceDetectorManager INSTANCE = new PaFaceDetectorManager();
    private OnPaFaceDetectorListener listener;
    private AuroraView auroraView;
    private List<Integer> motions = new ArrayList<>();
    private Activity brightActivity;
    private boolean initialized;
    private boolean detecting;

    public static PaFaceDetectorManager getInstance() {
        return INSTANCE;
    }

    public String getVersion() {
        return "stand-in";
    }

    /** False: no face model is present to load. */
    public boolean initFaceDetector(Context context, LiveFaceConfig config) {
        initialized = false;
        return initialized;
    }

    public void setLoggerEnable(boolean enable) {
        PaFaceLogger.enabled = enable;
    }

    public void setAuroraBg(AuroraView auroraView) {
        this.auroraView = auroraView;
    }

    public void setOnFaceDetectorListener(OnPaFaceDetectorListener listener) {
        this.listener = listener;
    }

    public void setMotions(List<Integer> motions) {
        this.motions = new ArrayList<>(motions);
    }

    /** Turns the screen to full brightness for the aurora phase, or back. */
    public void setScreenBrightnessEnable(Activity activity, boolean enable) {
        brightActivity = enable ? activity : null;
        if (activity != null) {
            activity.runOnUiThread(() -> {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.screenBrightness = enable ? 1f : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
                activity.getWindow().setAttributes(params);
            });
        }
    }

    public void setScreenBrightnessEnable(boolean enable) {
        if (brightActivity != null) {
            setScreenBrightnessEnable(brightActivity, enable);
        }
    }

    public void startFaceDetect() {
        detecting = initialized;
    }

    public void stopFaceDetect() {
        detecting = false;
    }

    /** With no model loaded there is nothing to run a frame through. */
    public void detectPreviewFrame(int frameNumber, byte[] nv21, int cameraId, int orientation, int width, int height) {
    }

    public void release() {
        detecting = false;
        listener = null;
        auroraView = null;
    }
}
