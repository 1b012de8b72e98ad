/*
 * Runs a submitted runnable on the next draw or animation frame of an activity's window, then
 * checks the activity's fully-drawn reporter and unregisters itself as draw listener once that
 * report is made or ten seconds pass with nothing pending.
 */
package app.tasks;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;

import java.util.Objects;

public final class DrawSyncExecutor implements FullyDrawnExecutor, ViewTreeObserver.OnDrawListener, Runnable {
    public final FragmentActivity activity;
    public final long deadline;
    public Runnable pending;
    public boolean posted;

    public DrawSyncExecutor(FragmentActivity fragmentActivity) {
        this.activity = fragmentActivity;
        this.deadline = SystemClock.uptimeMillis() + 10000;
    }

    @Override
    public final void execute(Runnable runnable) {
        this.pending = runnable;
        View decorView = this.activity.getWindow().getDecorView();
        if (this.posted) {
            // invalidate is used on the main looper and postInvalidate from other threads, since
            // only the UI thread may call invalidate.
            if (Objects.equals(Looper.myLooper(), Looper.getMainLooper())) {
                decorView.invalidate();
            } else {
                decorView.postInvalidate();
            }
        } else {
            // When not posted, a kind-0 DispatchRunnable on the next animation frame runs and
            // clears pending even if no draw happens.
            decorView.postOnAnimation(new DispatchRunnable(0, this));
        }
    }

    @Override
    public final void onDraw() {
        Runnable runnable = this.pending;
        if (runnable != null) {
            runnable.run();
            this.pending = null;
            FullyDrawnReporter fullyDrawnReporter = this.activity.getFullyDrawnReporter();
            boolean reported;
            synchronized (fullyDrawnReporter.lock) {
                reported = fullyDrawnReporter.reportedFullyDrawn;
            }
            if (reported) {
                this.posted = false;
                // Removal is posted because ViewTreeObserver rejects removing an OnDrawListener
                // while it dispatches onDraw.
                this.activity.getWindow().getDecorView().post(this);
            }
        } else if (SystemClock.uptimeMillis() > this.deadline) {
            this.posted = false;
            this.activity.getWindow().getDecorView().post(this);
        }
    }

    @Override
    public final void run() {
        this.activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
    }
}
