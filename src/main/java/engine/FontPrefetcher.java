package engine;

import io.flutter.embedding.engine.loader.FlutterLoader;

/**
 * Warms the engine's default font manager through the loader's FlutterJNI (DispatchRunnable 2).
 */
public final class FontPrefetcher {
    public final FlutterLoader loader;

    public FontPrefetcher(FlutterLoader loader) {
        this.loader = loader;
    }
}
