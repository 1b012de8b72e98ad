/*
 * Loads the SDK's native library once, when the class initializes, and declares static native
 * entry points into it. libraryLoaded records whether loading succeeded. EventMonitor.trackSync
 * checks it before calling O0OO0oOo0o00000, which takes the event JSON and the current time and
 * returns the bytes written to the event file.
 */
package aai.telemetry;

import logging.SdkLog;

public class AAITelemetryJNI {
    // 原生库是否加载成功
    public static boolean libraryLoaded = false;

    static {
        try {
            // The library name is the fixed prefix joined with the literal suffix;
            // System.loadLibrary resolves it against the app's native library directories.
            System.loadLibrary("aai_core_" + "v1.4.4");
            libraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            // A failed load is logged and swallowed, so class initialization still completes.
            // Calling any native method afterwards throws UnsatisfiedLinkError.
            libraryLoaded = false;
            SdkLog.warn("Liveness JNI library load failed:" + e.getMessage());
        }
    }

	public static native   byte[]  O0OO0oOo0o00000(String eventJson, long reportDelta);						       // 生成事件数据
	public static native   byte[]  O0OO0oOo0o0(String eventName, String sessionId, byte[] signature, byte[] publicKey, long reportDelta);
	public static native   byte[]  O0OO0oOo0o0ooooo(String tenantId, String appId, String apiKey, String version, String platform, String sessionId, long reportDelta);
	public static native   byte[]  O0OO0oOo0o0o(byte[][] files);
	public static native   byte[]  O0OO0oOo0o0oooo(String tenantId, String appId, String platform, long reportDelta, String apiKey);

	public static native   String  O0OO0oOo0o0o0(String eventName);
	public static native   void	  ooooooooo(String manufacturer, String cpuCoreNumber, String hardware, String brand, String cpuABI, String cpuABI2, String model, int screenWidth, double screenHeight, int totalDiskSize, boolean deviceFrom, String bootTime, String upTime, String appLastUpdateTime, String appInstallTime, String imeiAndroid, String tenantId, String localDeviceId, String wifiMac, String ipv6WifiMac, String ipv6MobileMac, String androidId);
	public static native   void	  O00000(String key, String value);
	public static native   String  oOo00oo0(String id, String transactionId);
	public static native   void    O0ooE(String eventName);
	public static native   String  oOo00oo0o(String eventName, String message);
	public static native   void    O00000000(String id, String transactionId);
	public static native   byte[]  O0();
	public static native   byte[]  O0o();

}
