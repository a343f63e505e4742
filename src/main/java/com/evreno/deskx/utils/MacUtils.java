/*
 * Reads the MAC from sysfs, trying the wired interface before the wireless one. Blank or
 * unreadable files are skipped, and a fixed fallback string is returned if both fail, so the
 * result is never null.
 */
package com.evreno.deskx.utils;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.StringUtils;

public class MacUtils {
    /**
     * 从 /sys/class/net 读取有线网卡或无线网卡的 MAC
     */
    public static String getMacAddressByFile() {
        for (String name : new String[]{"eth0", "wlan0"}) {
            String mac = FileIOUtils.readFile2String("/sys/class/net/" + name + "/address");
            if (!StringUtils.isTrimEmpty(mac)) {
                return mac.trim();
            }
        }
        return "02:00:00:00:00:00";
    }
}
