// Stand-in for the Ping An face liveness SDK (not served here; its detector is a native model).
package com.pingan.ai.face.control;

public interface FaceControlListener {
    void logDebug(String message);

    void logError(String message);
}
