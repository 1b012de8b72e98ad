package camera;

import android.content.Context;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.ParcelFileDescriptor;
import android.view.Surface;

import fonts.FontResult;

import java.io.IOException;

/**
 * Platform rules that the camera preview and the font loading share.
 */
public class PlatformHelper {
    /**
     * The Camera.setDisplayOrientation value that shows the preview upright: the camera's mounted
     * orientation less the display's rotation, mirrored for a front camera.
     */
    public static int displayOrientation(int cameraId, int displayRotation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (displayRotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * Trace section names longer than 127 characters are refused, so longer ones are cut.
     */
    public static String traceSectionName(String name) {
        return name.length() <= 127 ? name : name.substring(0, 127);
    }

    /**
     * The typeface of the first font, read from its uri, in the given style; null when the file
     * cannot be read or is not a font.
     */
    public Typeface createFromFontInfo(Context context, FontResult[] fonts, int style) {
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(fonts[0].uri, "r")) {
            Typeface typeface = new Typeface.Builder(pfd.getFileDescriptor()).build();
            return typeface == null ? null : Typeface.create(typeface, style);
        } catch (IOException e) {
            return null;
        }
    }
}
