/*
 * Drives LivenessExampleActivity end to end under Robolectric: it registers a fake front camera
 * and a fake sound clip, runs the activity's setup, waits for the camera-opening thread, drains
 * the main looper, then reports whether the sound player is playing and renders the window to a
 * PNG. The registrations must come before setup, because onCreate starts the thread that uses
 * them.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Runs the example under Robolectric, the library's host here: `mvn -B test -Dtest=LivenessExample`.
 * Prints what happened and saves the window as target/liveness-example.png.
 */
@RunWith(RobolectricTestRunner.class)
public class LivenessExample {
    @Test
    public void run() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(LivenessExampleActivity.CAMERA_ID, front);
        ActivityController<LivenessExampleActivity> controller = Robolectric.buildActivity(LivenessExampleActivity.class);
        LivenessExampleActivity activity = controller.get();
        // Robolectric's MediaPlayer shadow refuses data sources it has no info for, so the
        // resource uri the sound will use is registered with an 800 ms duration and no preparation
        // delay. Building that uri needs the activity instance for its package name, which is why
        // get() comes before setup.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity,
                Uri.parse("android.resource://" + activity.getPackageName() + "/" + LivenessExampleActivity.SOUND_ID)),
                new ShadowMediaPlayer.MediaInfo(800, 0));
        controller.setup();
        // Waits for the background opener to finish, so the looper idling below sees the work it
        // left behind.
        activity.opener.join();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        MediaPlayer player = activity.livenessView.soundView.soundPlayer.mediaPlayer;
        System.out.println("sound played: " + player.isPlaying());

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/liveness-example.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/liveness-example.png");
    }
}
