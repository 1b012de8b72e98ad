/*
 * Reads addresses of the wlan0 and rmnet0 interfaces through NetworkInterface: the Wi-Fi hardware
 * address as hex pairs, or the first IPv6 address of either interface. Every lookup returns null
 * instead of throwing.
 */
package ai.advance.event;

import android.content.Context;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network addresses of the device's Wi-Fi and cellular interfaces, read with NetworkInterface; null
 * where the interface or address is absent.
 */
public final class DeviceIdentifiers {
    public static final String WIFI = "wlan0";
    public static final String CELLULAR = "rmnet0";

    /**
     * The Wi-Fi MAC address, as colon-separated hex pairs.
     */
    public static String getDefaultInterfaceAddress(Context context) {
        try {
            NetworkInterface wifi = NetworkInterface.getByName(WIFI);
            byte[] mac = wifi == null ? null : wifi.getHardwareAddress();
            if (mac == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // %02x prints a byte as two lowercase hex digits, adding 256 when it is negative,
                // and a colon goes before every pair but the first, so bytes 0x02 and 0xAB give
                // "02:ab".
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getWirelessInterfaceAddress(Context context) {
        return ipv6Address(WIFI);
    }

    public static String getCellularInterfaceAddress(Context context) {
        return ipv6Address(CELLULAR);
    }

    private static String ipv6Address(String name) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName(name);
            if (networkInterface == null) {
                return null;
            }
            for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                // Only the first IPv6 address in enumeration order is used; IPv4 addresses are
                // skipped.
                if (address instanceof Inet6Address) {
                    String host = address.getHostAddress();
                    int scope = host.indexOf('%');
                    // The zone id after '%' is cut, so "x%wlan0" becomes "x".
                    return scope < 0 ? host : host.substring(0, scope);
                }
            }
        } catch (Exception e) {
        }
        // Also reached when no IPv6 address was found or the lookup threw.
        return null;
    }
}
