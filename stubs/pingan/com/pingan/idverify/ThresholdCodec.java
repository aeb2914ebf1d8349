// Stand-in for the Ping An HK id-card verify SDK (not served here; its checks run native models).
// Keeps stored thresholds unreadable to other apps: XOR with the key, then Base64.
package com.pingan.idverify;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class ThresholdCodec {
    private byte[] key = new byte[]{0};

    public void setKey(String key) {
        this.key = key.getBytes(StandardCharsets.UTF_8);
    }

    public String encode(String text) {
        return Base64.encodeToString(xor(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** Null when the text is no value this codec wrote. */
    public String decode(String text) {
        try {
            return new String(xor(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private byte[] xor(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }
}
