// Stand-in for the Ping An vision SDK common parts (not served here).
package com.pingan.vision.common.utils;

import android.util.Base64;

public final class Base64Utils {
    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
