/*
 * Reads hotspot and Wi-Fi names and passwords. Hotspot state and configuration come from
 * WifiManager methods called by reflection through invoke, which returns null on any failure, so
 * those getters fall back to false or an empty string. The Wi-Fi name comes from the connection
 * info, and its password from the saved networks. Every returned string has its double quotes
 * removed, since Android stores SSIDs wrapped in quotes.
 */
package com.evreno.deskx.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.evreno.deskx.App;

import java.util.List;

/**
 * 热点和 WiFi 的名称、密码
 */
public class WifiApUtils {
    private static WifiManager getWifiManager() {
        return (WifiManager) App.getInstance().getContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static Object invoke(String method) {
        try {
            return WifiManager.class.getMethod(method).invoke(getWifiManager());
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isWifiApEnabled() {
        return Boolean.TRUE.equals(invoke("isWifiApEnabled"));
    }

    public static String getWifiApSSID() {
        WifiConfiguration config = (WifiConfiguration) invoke("getWifiApConfiguration");
        return config == null ? "" : unquote(config.SSID);
    }

    public static String getWifiApKey() {
        WifiConfiguration config = (WifiConfiguration) invoke("getWifiApConfiguration");
        return config == null ? "" : unquote(config.preSharedKey);
    }

    public static String getWifiSSID() {
        return unquote(getWifiManager().getConnectionInfo().getSSID());
    }

    public static String getWifiPSW(String ssid) {
        List<WifiConfiguration> list = getWifiManager().getConfiguredNetworks();
        if (list != null) {
            for (WifiConfiguration config : list) {
                // The saved SSID is unquoted before comparing, so callers pass a bare name such as
                // the one getWifiSSID returns. When no network matches, an empty string is
                // returned.
                if (ssid.equals(unquote(config.SSID))) {
                    return unquote(config.preSharedKey);
                }
            }
        }
        return "";
    }

    private static String unquote(String text) {
        return text == null ? "" : text.replace("\"", "");
    }
}
