package aai.telemetry;

import android.content.Context;

import app.tasks.DispatchRunnable;

import events.EventSession;

import logging.SdkLog;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * Base of the event monitors: holds the app context and the monitor's session, and uploads event
 * files to the upload address.
 */
public abstract class BaseMonitor {
    /**
     * Where event files are POSTed; null (the default) uploads nothing.
     */
    public String uploadUrl;

    private final Context applicationContext;
    private final EventSession session = new EventSession();

    public BaseMonitor(Context context) {
        applicationContext = context.getApplicationContext();
    }

    // True while EventMonitor's global switch is off.
    public boolean shouldCloseMonitor() {
        return !EventMonitor.isMonitorEnabled();
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public EventSession getCurrentSession() {
        return session;
    }

    public abstract void installCrashHandler();

    /**
     * When uploadNow is set, uploads the pending event files on the monitor's executor, after the
     * events already submitted to it.
     */
    public void onEventTracked(boolean uploadNow) {
        if (uploadNow) {
            ((EventMonitor) this).executor.execute(new DispatchRunnable(17, new TelemetryTask(this)));
        }
    }

    /**
     * POSTs the file's bytes to the upload address and deletes the file once accepted (2xx). A null
     * file or address, a refusal or a failure leaves the file as it is.
     */
    public void uploadFile(File file) {
        if (file == null || uploadUrl == null) {
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(Files.readAllBytes(file.toPath()));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code / 100 == 2) {
                file.delete();
            }
        } catch (Exception e) {
            SdkLog.warn("event upload failed:" + e.getMessage());
        }
    }
}
