// Stand-in for the Ping An HK id-card verify SDK (not served here; its checks run native models).
package com.pingan.idverify;

import android.content.res.Resources;

public final class PixelConverter {
    /** dp to pixels on this screen. */
    public static float toPixels(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
