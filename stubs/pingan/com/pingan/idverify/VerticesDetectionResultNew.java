// Stand-in for the Ping An HK id-card verify SDK (not served here; its checks run native models).
// What the card-edge model found: the corners, the card kind (0: HK id card) and the straightened card.
package com.pingan.idverify;

import android.graphics.Bitmap;

public class VerticesDetectionResultNew {
    public Vertices vertices;
    public int cardType = -1;
    public Bitmap outImg;
}
