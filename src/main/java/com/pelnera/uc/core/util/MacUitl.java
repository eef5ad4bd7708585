package com.pelnera.uc.core.util;

import android.content.Context;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Network identity of this device: its local IP address and its device number.
 */
public class MacUitl {

    private static final String WIFI_INTERFACE = "wlan0";

    /**
     * The first IPv4 address of an interface that is up and not the loopback, or "" when there is
     * none.
     */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The Wi-Fi MAC address as "aa:bb:cc:dd:ee:ff". Where the system hides it (no wlan0
     * interface or no hardware address), the device's ANDROID_ID is the device number instead.
     */
    public static String getDeviceNumber(Context context) {
        try {
            NetworkInterface wifi = NetworkInterface.getByName(WIFI_INTERFACE);
            byte[] mac = wifi == null ? null : wifi.getHardwareAddress();
            if (mac != null && mac.length > 0) {
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    builder.append(String.format("%02x", b));
                }
                return builder.toString();
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }
}
