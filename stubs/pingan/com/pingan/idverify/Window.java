// Stand-in for the Ping An HK id-card verify SDK (not served here; its checks run native models).
// The transparent-window model is native and not part of this build: no window is ever seen (0).
package com.pingan.idverify;

import android.graphics.Bitmap;

public class Window {
    public void nInit(String model) {
    }

    public int nRun(Bitmap bitmap, float score) {
        return 0;
    }

    public void nRelease() {
    }
}
