/*
 * Tests DrawSyncExecutor, an executor that also listens for draws on the activity's decor view. A
 * task handed to execute runs on a coming draw or frame. Once the activity reports itself fully
 * drawn, or a deadline passes with nothing pending, the listener removes itself through a posted
 * step. The tests then confirm removal by drawing again with a task planted directly in the
 * pending field.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawSyncExecutorTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final ViewTreeObserver observer = activity.getWindow().getDecorView().getViewTreeObserver();
    private final int[] runs = new int[1];
    private final Runnable task = () -> runs[0]++;

    private DrawSyncExecutor registered() {
        DrawSyncExecutor executor = new DrawSyncExecutor(activity);
        // Marks the executor as already posted and attaches it by hand, so the tests start with it
        // listening for draws.
        executor.posted = true;
        observer.addOnDrawListener(executor);
        return executor;
    }

    /** Draws, idles the posted removal, then checks that a later draw no longer runs a task. */
    private void assertRemovedAfterDraw(DrawSyncExecutor executor) {
        observer.dispatchOnDraw();
        shadowOf(Looper.getMainLooper()).idle();
        // Planted directly rather than through execute, so only the draw listener could run it.
        executor.pending = task;
        int before = runs[0];
        observer.dispatchOnDraw();
        assertEquals(before, runs[0]);
    }

    @Test
    public void beforeAnyDrawRunsTaskOnceOnNextFrame() {
        // Never attached as a listener, the executor still runs the task once within 100 ms of
        // looper time.
        DrawSyncExecutor executor = new DrawSyncExecutor(activity);
        executor.execute(task);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, runs[0]);
    }

    @Test
    public void drawRunsPendingTaskAndRemovesOnceFullyDrawn() {
        DrawSyncExecutor executor = registered();
        executor.execute(task);
        observer.dispatchOnDraw();
        assertEquals(1, runs[0]);
        executor.execute(task);
        // Set under the reporter's lock so the executor's check sees the flag.
        synchronized (activity.getFullyDrawnReporter().lock) {
            activity.getFullyDrawnReporter().reportedFullyDrawn = true;
        }
        assertRemovedAfterDraw(executor);
        // The second task ran on the draw that triggered removal, so the count is 2 and the later
        // draw adds nothing.
        assertEquals(2, runs[0]);
    }

    @Test
    public void removesItselfAfterDeadlineWithNothingPending() {
        DrawSyncExecutor executor = registered();
        // Idling just past ten seconds lets the executor's deadline pass with no task pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10001));
        assertRemovedAfterDraw(executor);
    }
}
