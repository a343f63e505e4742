/*
 * Installs a boot video. After checking that the file exists, it runs three commands as root: it
 * remounts /system read-write, copies the file to the boot video path and sets its mode to 644. It
 * reports success from the shell's result code.
 */
package com.evreno.deskx.utils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ShellUtils;

import java.io.File;

public class BootUtils {
    /**
     * 盒子播放开机视频的位置
     */
    private static final String BOOT_VIDEO = "/system/media/boot.mp4";

    /**
     * 把开机视频复制到盒子播放的位置
     *
     * @return 是否成功
     */
    public static boolean push(File file) {
        if (!FileUtils.isFileExists(file)) {
            return false;
        }
        ShellUtils.CommandResult result = ShellUtils.execCmd(new String[]{
                "mount -o rw,remount /system",
                "cp \"" + file.getAbsolutePath() + "\" " + BOOT_VIDEO,
                "chmod 644 " + BOOT_VIDEO}, true);
        return result.result == 0;
    }
}
