package ai.advance.event;

import aai.telemetry.CrashHandler;
import aai.telemetry.EventMonitor;

/**
 * Uncaught exception handler: records the crash with its stack and uploads it, then hands the
 * throwable to the saved default handler.
 */
public final class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {
    public final CrashHandler handler;

    public CrashExceptionHandler(CrashHandler handler) {
        this.handler = handler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        EventMonitor monitor = handler.monitor;
        EventMonitor.trackAndUploadEvent(monitor, EventMonitor.getStack(throwable), monitor.getCurrentSession());
        if (CrashCallback.defaultHandler != null) {
            CrashCallback.defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
