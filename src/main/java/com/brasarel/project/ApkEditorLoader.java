/*
 * Checks whether a package is installed by asking the package manager for its application info. A
 * null or empty name, or any exception from that lookup, counts as not installed.
 */
package com.brasarel.project;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkEditorLoader {
	public static void load(Context context) {
		load(context, "YOUR_OPEN_ID");
	}

	public static void load(Context context, String openId) {
	}

	/**
	 * 检查包是否存在
	 *
	 * @param packageName 包名
	 * @return true:已安装, false:未安装
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
