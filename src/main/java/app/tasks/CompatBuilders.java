/*
 * Static helpers that each wrap a single Android framework call. They wait on a sync fence, build
 * package query flag objects, turn off auto handwriting on a view, and register a back callback.
 * They also configure an ImageReader.Builder's usage, buffer count and pixel format. None of them
 * keep state; each acts only on its arguments.
 */
package app.tasks;

import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.hardware.SyncFence;
import android.media.ImageReader;
import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class CompatBuilders {
    /**
     * Blocks the calling thread with no timeout until the fence signals.
     */
    public static void awaitFence(SyncFence fence) {
        fence.awaitForever();
    }

    /**
     * Asks package queries to also return the permissions each package requests.
     */
    public static PackageManager.PackageInfoFlags createPackageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS);
    }

    public static PackageManager.ResolveInfoFlags createResolveInfoFlags() {
        // A flag value of zero requests no extra resolve options.
        return PackageManager.ResolveInfoFlags.of(0);
    }

    public static PackageManager.ResolveInfoFlags createResolveInfoFlagsDefaultOnly() {
        // Limits resolution to activities that handle the default category.
        return PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY);
    }

    public static void disableAutoHandwriting(View view) {
        view.setAutoHandwritingEnabled(false);
    }

    public static void doNothing() {
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, BackCallback callback) {
        // Overlay priority delivers back events to this callback ahead of callbacks registered at
        // default priority.
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
    }

    public static void setCameraUsage(ImageReader.Builder builder) {
        // Declares that the reader's buffers will be sampled by the GPU.
        builder.setUsage(HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    public static void setMaxImagesFour(ImageReader.Builder builder) {
        builder.setMaxImages(4);
    }

    public static void setMaxImagesSix(ImageReader.Builder builder) {
        builder.setMaxImages(6);
    }

    public static void setPrivateFormat(ImageReader.Builder builder) {
        // PRIVATE lets the device choose the buffer layout, which the app cannot read as raw
        // pixels.
        builder.setImageFormat(ImageFormat.PRIVATE);
    }

    public static OnBackInvokedCallback toBackInvokedCallback(Object obj) {
        // Throws ClassCastException if obj does not implement OnBackInvokedCallback.
        return (OnBackInvokedCallback) obj;
    }

    public static ImageReader.Builder newImageReaderBuilder(int width, int height) {
        return new ImageReader.Builder(width, height);
    }
}
