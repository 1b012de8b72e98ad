package device;

public final class HardwareInfo {
    /**
     * The number of CPU cores this process can use.
     */
    public static int query() {
        return Runtime.getRuntime().availableProcessors();
    }
}
