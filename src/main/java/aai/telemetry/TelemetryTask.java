/*
 * Lists the files in the MIXED_EVENT folder under the app's files dir whose names end in its
 * suffix, and hands each one to the monitor's uploadFile, which deletes a file only once it is
 * accepted.
 */
package aai.telemetry;

import files.EventFileType;

import java.io.File;

/**
 * Uploads every pending event file of its monitor.
 */
public final class TelemetryTask {
    public final BaseMonitor monitor;

    public TelemetryTask(BaseMonitor monitor) {
        this.monitor = monitor;
    }

    public static void execute(TelemetryTask task) {
        File folder = new File(task.monitor.getApplicationContext().getFilesDir(), EventFileType.MIXED_EVENT.directory);
        File[] files = folder.listFiles((dir, name) -> name.endsWith(EventFileType.MIXED_EVENT.suffix));
        // listFiles gives null when the folder is missing or unreadable.
        if (files == null) {
            return;
        }
        for (File file : files) {
            task.monitor.uploadFile(file);
        }
    }
}
