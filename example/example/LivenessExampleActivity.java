/*
 * Builds a LivenessView with custom colors, a sound and a FlowView whose release only prints, then
 * shows it and starts a background thread that opens camera CAMERA_ID. When the open callback
 * fires, onCameraOpened reports the preview size, plays the sound and stops the flow.
 */
package example;

import aai.liveness.LivenessView;

import android.app.Activity;
import android.os.Bundle;

import app.tasks.ResultDispatchRunnable;
import listeners.CameraOpenCallback;
import liveness.views.FlowView;

/**
 * The host's part: lays out a LivenessView, opens the front camera's preview off the main thread,
 * then plays the alert sound and stops the flow.
 */
public class LivenessExampleActivity extends Activity {
    public static final int CAMERA_ID = 1;
    /**
     * The test registers media for the resource uri built from this same id, so the two must
     * match.
     */
    public static final int SOUND_ID = 0x7f0e0001;
    public LivenessView livenessView;
    /**
     * Public so the test can join it before idling the main looper.
     */
    public Thread opener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        livenessView = new LivenessView(this, null);
        livenessView.setMaskColor(0xCC202040);
        livenessView.setOvalNormalColor(0xFF00C853);
        livenessView.setDashedEllipseColor(0xFFFFD600);
        livenessView.setSoundRawId(SOUND_ID);
        livenessView.flowView = new FlowView(this) {
            @Override
            public void release() {
                System.out.println("flow released");
            }
        };
        livenessView.addView(livenessView.flowView);
        setContentView(livenessView);
        // The cast gives the method reference its target functional interface.
        opener = new Thread(new ResultDispatchRunnable(livenessView.soundView, CAMERA_ID, (CameraOpenCallback) this::onCameraOpened, 9));
        opener.start();
    }

    private void onCameraOpened() {
        System.out.println("camera opened: preview size " + livenessView.soundView.previewSize.width + "x" + livenessView.soundView.previewSize.height);
        livenessView.playSound();
        livenessView.stopFlow("example finished");
    }
}
