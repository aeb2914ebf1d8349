// Stand-in for the Ping An HK id-card verify SDK (not served here; its checks run native models).
// The card-edge model is native and not part of this build: it finds no corners.
package com.pingan.idverify;

import android.graphics.Bitmap;

public class CardEdge {
    private boolean loaded;

    public void nInit(String detectModel, String classModel) {
        loaded = false;
    }

    /** A result without vertices: no card was found. */
    public VerticesDetectionResultNew nRun(Bitmap bitmap) {
        return bitmap == null ? null : new VerticesDetectionResultNew();
    }

    public void nRelease() {
        loaded = false;
    }
}
