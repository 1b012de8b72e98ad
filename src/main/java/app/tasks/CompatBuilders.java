/*
 * Static one-line wrappers over platform calls for fence waiting, package-manager flag objects,
 * view handwriting, back-callback registration and ImageReader.Builder setup, most passing a fixed
 * numeric argument; none keeps state, so call order does not matter.
 */
package app.tasks;

import android.content.pm.PackageManager;
import android.hardware.SyncFence;
import android.media.ImageReader;
import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class CompatBuilders {
    public static void awaitFence(SyncFence fence) {
        // Blocks the calling thread with no timeout until the fence signals.
        fence.awaitForever();
    }

    public static PackageManager.PackageInfoFlags createPackageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(4096);
    }

    public static PackageManager.ResolveInfoFlags createResolveInfoFlags() {
        return PackageManager.ResolveInfoFlags.of(0);
    }

    public static PackageManager.ResolveInfoFlags createResolveInfoFlagsDefaultOnly() {
        return PackageManager.ResolveInfoFlags.of(65536);
    }

    public static void disableAutoHandwriting(View view) {
        view.setAutoHandwritingEnabled(false);
    }

    public static void doNothing() {
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, BackCallback callback) {
        dispatcher.registerOnBackInvokedCallback(1000000, callback);
    }

    public static void setCameraUsage(ImageReader.Builder builder) {
        builder.setUsage(256);
    }

    /**
     * setMaxImagesFour and setMaxImagesSix write the same builder setting, so when both are
     * applied to one builder the later call wins.
     */
    public static void setMaxImagesFour(ImageReader.Builder builder) {
        builder.setMaxImages(4);
    }

    public static void setMaxImagesSix(ImageReader.Builder builder) {
        builder.setMaxImages(6);
    }

    public static void setPrivateFormat(ImageReader.Builder builder) {
        builder.setImageFormat(34);
    }

    public static OnBackInvokedCallback toBackInvokedCallback(Object obj) {
        // A plain cast: a non-callback argument throws ClassCastException, while null passes
        // through.
        return (OnBackInvokedCallback) obj;
    }

    public static ImageReader.Builder newImageReaderBuilder(int i, int i2) {
        return new ImageReader.Builder(i, i2);
    }
}
