package liveness.views;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.WindowManager;

import app.liveness.core.LivenessDetector;
import listeners.CameraErrorListener;
import sound.SoundPlayer;

import java.io.IOException;
import java.util.List;

/**
 * The camera preview surface, which also holds the alert sound player. It stays transparent until
 * showPreview, so nothing shows before the camera draws.
 */
public class SoundPlayView extends SurfaceView {
    public SoundPlayer soundPlayer;
    public boolean soundPlayEnabled = true;
    public final Object cameraLock = new Object();
    public Camera camera;
    public Camera.Size previewSize;
    public int displayRotation;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public CameraErrorListener errorListener;
    public volatile boolean opening;
    public LivenessDetector detector;

    public SoundPlayView(Context context) {
        super(context);
        setAlpha(0f);
        displayRotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }

    public LivenessDetector getDetector() {
        return detector;
    }

    public void setSoundPlayEnable(boolean enable) {
        soundPlayEnabled = enable;
    }

    /**
     * The smallest supported size that covers the view (long side against long side); the largest
     * one when none does. A view not laid out yet is taken as the size of the display.
     */
    public Camera.Size choosePreviewSize(Camera.Parameters parameters) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = getWidth() > 0 ? getWidth() : metrics.widthPixels;
        int height = getHeight() > 0 ? getHeight() : metrics.heightPixels;
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        Camera.Size best = null;
        Camera.Size largest = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        for (Camera.Size size : sizes) {
            if (largest == null || size.width * size.height > largest.width * largest.height) {
                largest = size;
            }
            boolean covers = Math.max(size.width, size.height) >= longSide && Math.min(size.width, size.height) >= shortSide;
            if (covers && (best == null || size.width * size.height < best.width * best.height)) {
                best = size;
            }
        }
        return best != null ? best : largest;
    }

    /**
     * The camera draws its preview into this view's surface.
     */
    public void bindSurface() throws IOException {
        camera.setPreviewDisplay(getHolder());
    }

    public void startPreview() {
        camera.startPreview();
    }

    public void showPreview() {
        setAlpha(1f);
    }
}
