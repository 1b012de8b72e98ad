package tracing;

/**
 * The trace marker read before the emoji loading opens its trace sections.
 */
public final class TraceSupport {
    public static int marker;

    private TraceSupport() {
    }
}
