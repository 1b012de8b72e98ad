package typeface;

import camera.PlatformHelper;

/**
 * The PlatformHelper that builds typefaces from font results.
 */
public final class TypefaceSupport {
    public static final PlatformHelper impl = new PlatformHelper();

    private TypefaceSupport() {
    }
}
