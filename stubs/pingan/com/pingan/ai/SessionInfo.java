// Stand-in for the Ping An face liveness SDK (not served here; its detector is a native model).
package com.pingan.ai;

public final class SessionInfo {
    private static final String SESSION = Long.toHexString(System.currentTimeMillis());

    public static String getLogPrefix() {
        return "[" + SESSION + "]";
    }
}
