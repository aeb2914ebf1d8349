// Stand-in for the file the Flutter tool writes from the app's pubspec: it adds the app's
// Flutter plugins (face check and OCR views, NFC id-card reading) to each new engine.
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new com.example.PadbFaceCheckFlutterPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin padb_face_check_flutter, com.example.PadbFaceCheckFlutterPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.example.padb_nfc_flutter.PadbNfcFlutterPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin padb_nfc_flutter, com.example.padb_nfc_flutter.PadbNfcFlutterPlugin", e);
        }
    }
}
