package aai.telemetry;

/**
 * The telemetry mode in use, read when an event is written.
 */
public final class TelemetryMode {
    public static int current;
}
