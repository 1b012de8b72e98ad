/*
 * Defers one EventMonitor file upload so it can run on another thread; for any kind but 28, run
 * does nothing.
 */
package tasks;

import aai.telemetry.EventMonitor;

import java.io.File;

/**
 * Runs a monitor's file task, chosen by kind: 28 uploads the file.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final EventMonitor monitor;
    public final File file;

    public TaskRunnable(int kind, EventMonitor monitor, File file) {
        this.kind = kind;
        this.monitor = monitor;
        this.file = file;
    }

    @Override
    public void run() {
        switch (kind) {
            case 28:
                monitor.uploadFile(file);
                return;
        }
    }
}
