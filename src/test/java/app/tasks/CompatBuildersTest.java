/*
 * Checks that each static helper in CompatBuilders leaves the platform object it touches with the
 * expected value. The helpers cover four things: a back callback registered so it stays on top of
 * a later default-priority one, an ImageReader builder configured step by step, package and
 * resolve-info flag objects, and a view's auto-handwriting switch. Results are compared against
 * the raw numbers the platform objects report.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.media.ImageReader;
import android.view.View;
import android.window.OnBackInvokedDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class CompatBuildersTest {
    @Test
    public void buildersCarryTheirValues() {
        // Set before the activity is built, since the dispatcher used below comes from the
        // activity built on the next line.
        ShadowApplication.setEnableOnBackInvokedCallback(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OnBackInvokedDispatcher dispatcher = activity.getOnBackInvokedDispatcher();
        BackCallback callback = () -> { };
        CompatBuilders.registerBackCallback(dispatcher, callback);
        // Registered after, at the default priority: the overlay-priority callback stays on top.
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, () -> { });
        // The top callback is read from the view root's dispatcher, the one the window dispatches
        // back events through, not from the activity's wrapper.
        assertSame(callback, activity.getWindow().getDecorView().getViewRootImpl().getOnBackInvokedDispatcher().getTopCallback());

        ImageReader.Builder builder = CompatBuilders.newImageReaderBuilder(640, 480);
        CompatBuilders.setPrivateFormat(builder);
        CompatBuilders.setCameraUsage(builder);
        CompatBuilders.setMaxImagesFour(builder);
        ImageReader reader = builder.build();
        assertEquals(640, reader.getWidth());
        assertEquals(34, reader.getImageFormat());
        assertEquals(256, reader.getUsage());
        assertEquals(4, reader.getMaxImages());
        // The same builder is reused, so this later setter replaces the image count given earlier
        // and a second build gives 6.
        CompatBuilders.setMaxImagesSix(builder);
        assertEquals(6, builder.build().getMaxImages());

        assertEquals(4096, CompatBuilders.createPackageInfoFlags().getValue());
        // The plain resolve flags carry no bits, while the default-only variant sets one.
        assertEquals(0, CompatBuilders.createResolveInfoFlags().getValue());
        assertEquals(65536, CompatBuilders.createResolveInfoFlagsDefaultOnly().getValue());

        View view = new View(activity);
        CompatBuilders.disableAutoHandwriting(view);
        assertFalse(view.isAutoHandwritingEnabled());
    }
}
