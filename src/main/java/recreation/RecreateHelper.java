/*
 * Looks up, once at class load, the private ActivityThread class and the Activity and
 * ActivityThread members needed for relaunching, making each accessible. Any lookup that fails for
 * any reason leaves its field null rather than throwing, so callers must null-check each handle.
 */
package recreation;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Reflective handles into ActivityThread and Activity for recreating an activity below API 28;
 * each is null where the platform lacks it.
 */
public final class RecreateHelper {
    /**
     * Bound to the main looper, so work posted here runs on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Declared before the method handles because static fields initialize in textual order and
     * method() reads this one.
     */
    public static final Class<?> activityThreadClass = activityThread();
    public static final Field mainThreadField = field("mMainThread");
    public static final Field tokenField = field("mToken");
    /**
     * Each overload is looked up on its own, so a missing signature leaves only its own field
     * null.
     */
    public static final Method performStopActivity3Params =
            method("performStopActivity", IBinder.class, boolean.class, String.class);
    public static final Method performStopActivity2Params =
            method("performStopActivity", IBinder.class, boolean.class);
    // Only API 26 and 27 relaunch through this method.
    public static final Method requestRelaunchActivity = Build.VERSION.SDK_INT == Build.VERSION_CODES.O
            || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1
            ? method("requestRelaunchActivity", IBinder.class, List.class, List.class, int.class,
                    boolean.class, Configuration.class, Configuration.class, boolean.class, boolean.class)
            : null;

    private RecreateHelper() {
    }

    private static Class<?> activityThread() {
        try {
            return Class.forName("android.app.ActivityThread");
        } catch (Throwable t) {
            return null;
        }
    }

    private static Field field(String name) {
        try {
            // getDeclaredField searches Activity alone, not its superclasses.
            Field f = Activity.class.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (Throwable t) {
            return null;
        }
    }

    private static Method method(String name, Class<?>... params) {
        try {
            // When activityThreadClass is null, the NullPointerException thrown here is caught as
            // well and the handle becomes null.
            Method m = activityThreadClass.getDeclaredMethod(name, params);
            m.setAccessible(true);
            return m;
        } catch (Throwable t) {
            return null;
        }
    }
}
