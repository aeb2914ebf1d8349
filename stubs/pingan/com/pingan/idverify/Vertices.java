// Stand-in for the Ping An HK id-card verify SDK (not served here; its checks run native models).
// The four corners of a card: x, y pairs from top-left clockwise.
package com.pingan.idverify;

public class Vertices {
    private final float[] raw;

    public Vertices(float[] raw) {
        this.raw = raw.clone();
    }

    /** Null unless the array holds four x, y pairs. */
    public static Vertices wrapper(float[] points) {
        return points != null && points.length == 8 ? new Vertices(points) : null;
    }

    public float[] getRawVertices() {
        return raw.clone();
    }
}
