// Stand-in for Flutter's embedding: where the Flutter build puts assets inside the APK.
package io.flutter.embedding.engine.loader;

public class FlutterLoader {
    public String getLookupKeyForAsset(String asset) {
        return "flutter_assets/" + asset;
    }
}
