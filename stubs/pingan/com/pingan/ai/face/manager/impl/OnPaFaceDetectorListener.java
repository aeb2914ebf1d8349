// Stand-in for the Ping An face liveness SDK (not served here; its detector is a native model).
package com.pingan.ai.face.manager.impl;

import com.pingan.ai.face.entity.PaFaceDetectFrame;

import java.util.List;

public interface OnPaFaceDetectorListener {
    void onDetectProgress(int progress, float imageQuality);

    void onDetectTips(int tip, PaFaceDetectFrame frame);

    void onDetectMotionTips(int motion);

    void onDetectMotionDone(int motion);

    void onInterruptError(int code, List<PaFaceDetectFrame> frames);

    void onDetectComplete(int code, PaFaceDetectFrame[] frames);
}
