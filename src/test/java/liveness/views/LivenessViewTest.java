/*
 * Tests LivenessView, a view group holding a mask with an oval and a dashed ellipse, an alert
 * sound and a camera preview surface reached as soundView. Each test starts from a view laid out
 * at 300 by 200 inside a fresh activity. The tests read drawn pixels, drive the sound through the
 * main looper, and stop the detection flow. They also open the shadow camera by running
 * ResultDispatchRunnable with kind 9 on the preview, with the camera id as the int and an open
 * callback as the payload.
 */
package liveness.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aai.liveness.LivenessView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import app.liveness.core.LivenessDetector;
import app.tasks.ResultDispatchRunnable;
import listeners.CameraOpenCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

@RunWith(RobolectricTestRunner.class)
public class LivenessViewTest {
    /**
     * The raw resource id given to setSoundRawId; media info is registered under the matching
     * android.resource URI.
     */
    private static final int SOUND = 0x7f0e0042;
    private Activity activity;
    private LivenessView view;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new LivenessView(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(view);
        // Measured and laid out by hand so the drawing and child sizes use exactly 300 by 200.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 200);
    }

    private Bitmap draw() {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void drawsMaskOvalAndDashedEllipseInTheColoursSet() {
        view.setMaskColor(0xFF123456);
        Bitmap bitmap = draw();
        // A corner pixel outside the oval shows the mask colour, while the centre inside it is
        // white.
        assertEquals(0xFF123456, bitmap.getPixel(2, 2));
        assertEquals(0xFFFFFFFF, bitmap.getPixel(150, 100));
        // The oval's outline crosses the middle row at 15% of the width.
        assertEquals(view.ovalView.ovalPaint.getColor(), bitmap.getPixel(45, 100));
        IntConsumer[] setters = {view::setMaskColor, view::setOvalColor, view::setOvalNormalColor, view::setDashedEllipseColor};
        for (int i = 0; i < setters.length; i++) {
            Bitmap before = draw();
            // Each setter gets a different colour 0x40 apart, for example 0xFFFF0080 for the
            // third, and every one changes the drawing.
            setters[i].accept(0xFFFF0000 + i * 0x40);
            assertFalse(before.sameAs(draw()));
        }
        // Hiding the view forwards GONE to the sound and oval children while the view itself stays
        // VISIBLE.
        view.setVisibility(View.GONE);
        assertEquals(View.GONE, view.soundView.getVisibility());
        assertEquals(View.GONE, view.ovalView.getVisibility());
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void playsTheAlertSoundAfterItsDelayUnlessDisabled() {
        // Gives the sound's URI a 500 ms duration so the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity,
                Uri.parse("android.resource://" + activity.getPackageName() + "/" + SOUND)), new ShadowMediaPlayer.MediaInfo(500, 0));
        view.playSound();
        assertNull("id 0 plays nothing", view.soundView.soundPlayer);
        view.setSoundRawId(SOUND);
        view.playSound();
        // Playback is queued on the player's handler as message 1500 and starts once 1.5 s of
        // looper time has passed.
        assertTrue(view.soundView.soundPlayer.handler.hasMessages(1500));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(view.soundView.soundPlayer.mediaPlayer.isPlaying());

        view.soundView.soundPlayer.mediaPlayer.stop();
        view.playSound();
        // Disabling sound removes the play already queued, and the later playSound queues nothing.
        view.setSoundPlayEnable(false);
        view.playSound();
        assertFalse(view.soundView.soundPlayer.handler.hasMessages(1500));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(view.soundView.soundPlayer.mediaPlayer.isPlaying());
    }

    @Test
    public void stopFlowReleasesAndRemovesTheFlowAndStopsTheDetector() {
        List<String> calls = new ArrayList<>();
        view.soundView.detector = reason -> calls.add("stop " + reason);
        // With no flow view, stopFlow neither releases nor stops the detector.
        view.stopFlow("no flow");
        assertTrue(calls.isEmpty());
        FlowView flow = new FlowView(activity) {
            @Override
            public void release() {
                calls.add("release");
            }
        };
        view.flowView = flow;
        view.addView(flow);
        view.stopFlow("timeout");
        // The flow is released before the detector is stopped with the same reason, then detached
        // and removed from the view.
        assertEquals(List.of("release", "stop timeout"), calls);
        assertNull(view.flowView);
        assertEquals(-1, view.indexOfChild(flow));

        view.flowView = new FlowView(activity) {
            @Override
            public void release() {
                throw new IllegalStateException("broken flow");
            }
        };
        view.stopFlow("again");
        // A failing release is caught and logged under the tag "Liveness" instead of escaping
        // stopFlow.
        assertTrue(ShadowLog.getLogsForTag("Liveness").get(0).throwable.getMessage().contains("broken flow"));
    }

    /**
     * A back camera 0 and a front camera 1, both mounted at 90 degrees. Robolectric's camera writes
     * the display orientation into its info, so each open registers them anew.
     */
    private static void addCameras() {
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    @Test
    public void opensTheCameraPreviewOffTheMainThread() throws Exception {
        addCameras();
        SoundPlayView soundView = view.soundView;
        List<String> events = new ArrayList<>();
        CameraOpenCallback callback = () -> events.add("opened " + soundView.getAlpha());
        soundView.opening = true;
        // Opening runs on a background thread, while the callback runs on the main looper after
        // idling, by which time the preview's alpha is 1.
        Thread opener = new Thread(new ResultDispatchRunnable(soundView, 1, callback, 9));
        opener.start();
        opener.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("opened 1.0"), events);
        assertFalse(soundView.opening);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The 300-wide view gets a 320-wide preview, and the camera parameters are set to the same
        // size.
        assertEquals(320, soundView.previewSize.width);
        assertEquals(320, soundView.camera.getParameters().getPreviewSize().width);
        assertTrue(shadowOf(soundView.camera).isPreviewing());
        assertSame(soundView.getHolder(), shadowOf(soundView.camera).getPreviewDisplay());

        // The display orientation rule for each display rotation; the front camera is mirrored.
        int[][] expected = {{90, 0, 270, 180}, {270, 180, 90, 0}};
        for (int cameraId = 0; cameraId < 2; cameraId++) {
            int[] orientations = new int[4];
            for (int rotation = 0; rotation < 4; rotation++) {
                soundView.displayRotation = rotation;
                // Re-registered before each open because the previous open overwrote the stored
                // info.
                addCameras();
                // A null callback still opens the camera and applies the orientation.
                new ResultDispatchRunnable(soundView, cameraId, null, 9).run();
                orientations[rotation] = shadowOf(soundView.camera).getDisplayOrientation();
            }
            assertArrayEquals(expected[cameraId], orientations);
        }
        // A bigger view gets the largest size when none covers it.
        soundView.layout(0, 0, 800, 600);
        new ResultDispatchRunnable(soundView, 0, null, 9).run();
        assertEquals(640, soundView.previewSize.width);
    }

    @Test
    public void aFailedOpenReachesTheErrorListener() {
        List<Exception> errors = new ArrayList<>();
        view.soundView.errorListener = errors::add;
        view.soundView.opening = true;
        // No camera is known under id 7, so opening it fails.
        new ResultDispatchRunnable(view.soundView, 7, null, 9).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors.size());
        assertFalse(view.soundView.opening);
        assertNotEquals(1f, view.soundView.getAlpha());
    }
}
