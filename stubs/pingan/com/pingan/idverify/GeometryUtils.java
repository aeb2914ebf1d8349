// Stand-in for the Ping An HK id-card verify SDK (not served here; its checks run native models).
package com.pingan.idverify;

import android.graphics.Point;

public final class GeometryUtils {
    /** The angle in degrees at vertex between the rays to a and b. */
    public static float angle(Point vertex, Point a, Point b) {
        double first = Math.atan2(a.y - vertex.y, a.x - vertex.x);
        double second = Math.atan2(b.y - vertex.y, b.x - vertex.x);
        double degrees = Math.abs(Math.toDegrees(first - second));
        return (float) (degrees > 180 ? 360 - degrees : degrees);
    }
}
