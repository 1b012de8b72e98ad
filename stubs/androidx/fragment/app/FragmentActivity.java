// Stand-in for androidx.fragment's FragmentActivity: only the member DrawSyncExecutor calls.
package androidx.fragment.app;

import android.app.Activity;

import app.tasks.FullyDrawnReporter;

public class FragmentActivity extends Activity {
    private final FullyDrawnReporter fullyDrawnReporter = new FullyDrawnReporter();

    public FullyDrawnReporter getFullyDrawnReporter() {
        return fullyDrawnReporter;
    }
}
