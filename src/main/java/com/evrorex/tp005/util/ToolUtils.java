/*
 * Small static helpers: the app's version name, an SDK level check, a two-button alert and
 * punctuation cleanup for display text.
 */
package com.evrorex.tp005.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 工具类
 */
public class ToolUtils {

	/** 当前版本号 (versionName) */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string if the package manager cannot find this package.
			return "";
		}
	}

	/** 判断当前系统是否达到该版本 */
	public static boolean isMethodsCompat(int versionCode) {
		// True on the given API level and on every later one.
		return Build.VERSION.SDK_INT >= versionCode;
	}

	/** 提示框 with a title, a message and two buttons */
	public static void showInfoDialog(Context context, String message, String title,
			String positiveText, DialogInterface.OnClickListener positiveListener,
			String negativeText, DialogInterface.OnClickListener negativeListener) {
		// Builds and shows the dialog at once; the caller gets no reference to it.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, positiveListener)
				.setNegativeButton(negativeText, negativeListener).show();
	}

	/** 替换中文标点,去掉特殊字符, so that the text breaks evenly in a TextView */
	public static String StringFilter(String str) {
		// replaceAll takes a regex; these characters are literal in one, so each call replaces
		// every occurrence.
		str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!");
		// Strips both corner brackets, then trim removes leading and trailing whitespace.
		return str.replaceAll("[『』]", "").trim();
	}
}
