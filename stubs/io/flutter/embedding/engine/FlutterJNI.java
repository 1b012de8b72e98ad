// Stand-in for the Flutter engine's JNI bridge, for engine.FontPrefetcher (DispatchRunnable 2).
package io.flutter.embedding.engine;

public class FlutterJNI {
    public void prefetchDefaultFontManager() {
    }
}
