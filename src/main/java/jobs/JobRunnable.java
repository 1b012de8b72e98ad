/*
 * Packs one EventMonitor call and its arguments into a Runnable, so the call can run later on
 * whichever thread executes it.
 */
package jobs;

import aai.telemetry.EventMonitor;

import events.EventDataProvider;
import events.EventSession;

/**
 * Runs a monitor's event job, chosen by kind: 9 records the event through trackSync.
 */
public final class JobRunnable implements Runnable {
    public final EventMonitor monitor;
    public final EventDataProvider provider;
    public final EventSession session;
    public final int kind;

    public JobRunnable(EventMonitor monitor, EventDataProvider provider, EventSession session, int kind) {
        this.monitor = monitor;
        this.provider = provider;
        this.session = session;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A kind other than 9 matches no case, so run returns having done nothing, and the File
        // that trackSync returns is dropped.
        switch (kind) {
            case 9:
                monitor.trackSync(provider, session);
                return;
        }
    }
}
