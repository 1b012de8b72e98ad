package ai.advance.event;

/**
 * Base of the crash listeners; holds the default handler that was in place before one was
 * installed.
 */
public class CrashCallback {
    public static Thread.UncaughtExceptionHandler defaultHandler;
}
