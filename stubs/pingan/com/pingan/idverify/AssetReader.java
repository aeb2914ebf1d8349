// Stand-in for the Ping An HK id-card verify SDK (not served here; its checks run native models).
package com.pingan.idverify;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class AssetReader {
    /** The asset's text; a PEM file yields its body without the BEGIN/END lines. */
    public static String read(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            StringBuilder body = new StringBuilder();
            for (String line : out.toString(StandardCharsets.UTF_8.name()).split("\\r?\\n")) {
                if (!line.startsWith("-----")) {
                    body.append(line.trim());
                }
            }
            return body.toString();
        }
    }
}
